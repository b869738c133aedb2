/*
 * Reuses all of InvoiceEditHeaderActivity's behavior unchanged under its own activity class.
 */
package com.tellafen.activity;

public class EstimateEditHeaderActivity extends InvoiceEditHeaderActivity {
}
