/* Stand-in for the tuner engine's six native libraries (lib*_britevan.so): empty, so that System.loadLibrary succeeds. */
