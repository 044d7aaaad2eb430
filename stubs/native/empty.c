/* Stand-in for the tuner engine's six native libraries (lib*_britevan.so): empty, built without start files so that it has no code to run when loaded or unloaded. */
