/*
 * Stand-in for the com.trg generic DAO library, which no registry serves: it hands on to its
 * successor com.googlecode.genericdao.
 */
package com.trg.search;

public class Search extends com.googlecode.genericdao.search.Search {
}
