/*
 * Plain holder for one downloadable version entry, filled by ConvertProduct from the attributes of
 * a Version element. Every field is kept as the raw attribute string with no conversion, so Size
 * and ReleaseDate are not numbers or dates here.
 */
package com.evmero.eyetv.factory.data.upgrade;

public class ProductVersion {

    private String Name;
    private String VersionNumber;
    private String ReleaseDate;
    private String ReleaseTime;
    private String DLServer;
    private String DLPath;
    private String DLFile;
    /**
     * Kept as the raw attribute text, so callers must parse it before comparing sizes.
     */
    private String Size;
    private String MD5;
    /**
     * Public as well as exposed through accessors. ConvertProduct never sets it, so it stays null
     * unless a caller assigns it.
     */
    public String Comment;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String VersionNumber) {
        this.VersionNumber = VersionNumber;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String ReleaseDate) {
        this.ReleaseDate = ReleaseDate;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public String getDLServer() {
        return DLServer;
    }

    public void setDLServer(String DLServer) {
        this.DLServer = DLServer;
    }

    public String getDLPath() {
        return DLPath;
    }

    public void setDLPath(String DLPath) {
        this.DLPath = DLPath;
    }

    public String getDLFile() {
        return DLFile;
    }

    public void setDLFile(String DLFile) {
        this.DLFile = DLFile;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String Comment) {
        this.Comment = Comment;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, so a parsed entry shows Comment='null'.
        return "ProductVersion{" +
                "Name='" + Name + '\'' +
                ", VersionNumber='" + VersionNumber + '\'' +
                ", ReleaseDate='" + ReleaseDate + '\'' +
                ", ReleaseTime='" + ReleaseTime + '\'' +
                ", DLServer='" + DLServer + '\'' +
                ", DLPath='" + DLPath + '\'' +
                ", DLFile='" + DLFile + '\'' +
                ", Size='" + Size + '\'' +
                ", MD5='" + MD5 + '\'' +
                ", Comment='" + Comment + '\'' +
                '}';
    }
}
