package com.tellafen.common;

import android.support.v4.content.FileProvider;

/**
 * File provider for sharing files through content URIs instead of <i>file:</i> URLs.
 */
public class GenericFileProvider extends FileProvider {}
