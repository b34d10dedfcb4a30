/*
 * Empty interface; SearchView.searchListener is assignable to it.
 */
package com.valrovo.reader.engine;

public interface SearchCallback {
}
