/*
 * Reuses all of InvoiceDetailActivity's behavior unchanged under its own activity class.
 */
package com.tellafen.activity;

public class EstimateDetailActivity extends InvoiceDetailActivity {
}
