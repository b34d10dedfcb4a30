/*
 * Callback interface that receives a CustomView through onCustomViewReady.
 */
package com.valrovo.reader.engine.engine;

interface CustomViewCallback {

	void onCustomViewReady(CustomView customView);
}
