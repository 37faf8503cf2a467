package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseReference (not served here): an empty reference; nothing writes through it. */
public class DatabaseReference {}
