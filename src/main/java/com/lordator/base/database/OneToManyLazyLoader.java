/*
 * Defers loading an owner entity's related items until getList is first called. While no list is
 * held, getList asks MoheDB to load the one-to-many relation, and setList installs a list
 * directly.
 */
package com.lordator.base.database;

import com.lordator.base.MoheDB;

import java.util.ArrayList;
import java.util.List;

public class OneToManyLazyLoader<O, M> {

    O ownerEntity;
    Class<M> listItemClazz;
    Class<O> ownerClazz;
    MoheDB db;

    List<M> entities;

    public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz, Class<M> listItemClazz, MoheDB db) {
        this.ownerEntity = ownerEntity;
        this.ownerClazz = ownerClazz;
        this.listItemClazz = listItemClazz;
        this.db = db;
    }

    public List<M> getList() {
        if (entities == null) {
            db.loadOneToMany(ownerEntity, ownerClazz, listItemClazz);
        }
        // If loading left the list unset, an empty list is stored, so callers never get null and
        // later calls skip the database.
        if(entities == null)
            entities = new ArrayList<M>();

        return entities;
    }

    public void setList(List<M> value) {
        this.entities = value;
    }
}
