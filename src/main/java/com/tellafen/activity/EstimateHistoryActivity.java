/*
 * Reuses all of InvoiceHistoryActivity's behavior unchanged under its own activity class.
 */
package com.tellafen.activity;

public class EstimateHistoryActivity extends InvoiceHistoryActivity {
}
