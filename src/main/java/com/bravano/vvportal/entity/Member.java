/*
 * Holds only the member id that shelf rows are keyed by.
 */
package com.bravano.vvportal.entity;

/**
 * The logged-in account.
 */
public class Member {
    public int id;

    public Member(int id) {
        this.id = id;
    }
}
