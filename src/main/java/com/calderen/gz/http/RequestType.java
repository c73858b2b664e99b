/*
 * Names four request kinds: the HTTP GET and POST methods, plus download and upload.
 */
package com.calderen.gz.http;

public enum RequestType {
        GET, POST, DOWNLOAD, UPLOAD
}
