/*
 * Reuses all of InvoiceItemListActivity's behavior unchanged under its own activity class.
 */
package com.tellafen.activity;

public class EstimateItemListActivity extends InvoiceItemListActivity {
}
