package com.mivorio.dev616791.app967422;

import android.support.v4.content.FileProvider;

//Subclass of the support library FileProvider
public class FileProviderWrapper extends FileProvider {
}
