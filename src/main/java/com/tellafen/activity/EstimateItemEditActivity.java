/*
 * Reuses all of InvoiceItemEditActivity's behavior unchanged under its own activity class.
 */
package com.tellafen.activity;

public class EstimateItemEditActivity extends InvoiceItemEditActivity {
}
