/*
 * Declares an empty public class in the search component package, with no members.
 */
package com.telvizo.fe.ui.component.search;

public class FESearchPane {
}
