/*
 * Empty interface with no members and no behaviour of its own.
 */
package com.valrovo.reader.engine.engine;

interface Marker{}
