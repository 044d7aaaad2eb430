package com.evmero.eyetv.factory.data.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * One Product element of the update list: its name and its Version entries, newest first. The
 * list starts empty, for a Product that has no Versions element.
 */
public class Product {

    private String Name;
    private List<ProductVersion> ProductVersions = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<ProductVersion> getProductVersions() {
        return ProductVersions;
    }

    public void setProductVersions(List<ProductVersion> ProductVersions) {
        this.ProductVersions = ProductVersions;
    }
}
