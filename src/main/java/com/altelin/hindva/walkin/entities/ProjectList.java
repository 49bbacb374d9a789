/*
 * Pairs a project id with its display title; both are fixed at construction and read through the
 * getters.
 */
package com.altelin.hindva.walkin.entities;

/**
 * A project as the backend lists it: JSON {"id": "...", "title": "..."}.
 */
public class ProjectList {
    private String id;
    private String title;

    public ProjectList(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
