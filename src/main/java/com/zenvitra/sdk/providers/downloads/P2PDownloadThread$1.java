/*
 * Empty class with no fields or methods, visible only inside its package.
 */
package com.zenvitra.sdk.providers.downloads;

class P2PDownloadThread$1 {
}
