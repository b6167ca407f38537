/*
 * Package-private empty class that declares no fields or methods.
 */
package com.pelvevik.decoder;

class Placeholder {
}
