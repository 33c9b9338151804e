/*
 * Stand-in for the com.trg generic DAO library, which no registry serves: it hands on to its
 * successor com.googlecode.genericdao.
 */
package com.trg.dao.hibernate;

import java.io.Serializable;

public class GenericDAOImpl<T, ID extends Serializable> extends
        com.googlecode.genericdao.dao.hibernate.GenericDAOImpl<T, ID> {
}
