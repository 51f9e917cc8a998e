/*
 * A class with no fields or methods.
 */
package com.lanvemex.ui.adapter;

class PlaceholderHolder {
}
