// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.entity;

/**
 * The id that every stored entity has: its row's key in the entity's table.
 */
public class BaseEntity {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
