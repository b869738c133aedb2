/*
 * Builds a report for one supplier and period, with invoice counts and totals, paid and unpaid
 * parts, proformas, credit notes and every supplier payment in that period. onCreateView sets up a
 * supplier spinner, a period spinner and two date fields, and a change in any of them calls
 * calculate(). calculate turns the period into a date range that includes its start and excludes
 * its end, then adds up cent amounts read through DatabaseHelper. Choosing a supplier writes its
 * id and nick into the Actual returned by App.getOnlyActual(). When App.noSupplierCheck() is true,
 * SettingFragment replaces this screen and the no-supplier dialog appears, and none of the view
 * fields are set.
 */
package com.tellafen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.ShowSupplier;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Actual;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Supplier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportFragment extends Fragment {

    private static final String TAG = "ReportFragment";

    private Context context;
    private MainActivity main;
    private Actual company;
    private App.Period period;
    private TextView fromDateKey;
    private TextView toDateKey;
    private EditText fromDateEdit;
    private EditText toDateEdit;
    private TextView sumInvoiceKey;
    private TextView sumInvoiceAmount;
    private TextView payInvoiceKey;
    private TextView payInvoiceAmount;
    private TextView nopayInvoiceKey;
    private TextView nopayInvoiceAmount;
    private TextView payTotalAmount;
    private TextView sumProformaKey;
    private TextView sumProformaAmount;
    private TextView sumCreditNoteKey;
    private TextView sumCreditNoteAmount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        context = view.getContext();
        main = (MainActivity) getActivity();
        // Every widget field below is assigned only in this branch, so calculate() can run only
        // when a supplier exists.
        if (!App.noSupplierCheck()) {
            List<ShowSupplier> showSuppliers = new ArrayList<>();
            DatabaseHelper db = new DatabaseHelper(context);
            List<Supplier> supplierList = db.getSuppliers();
            for (Supplier s : supplierList) {
                showSuppliers.add(new ShowSupplier(s.getId(), s.getNick()));
            }
            company = App.getOnlyActual();
            Spinner companySpinner = (Spinner) view.findViewById(R.id.company_edit);
            final ArrayAdapter<ShowSupplier> supplierAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, showSuppliers);
            supplierAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            companySpinner.setAdapter(supplierAdapter);
            companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ShowSupplier ss = supplierAdapter.getItem(position);
                    if (ss != null) {
                        // The chosen supplier is written into the Actual object, not into a local
                        // copy, so anything else holding that object sees the change.
                        company.setSupplierId(ss.getId());
                        company.setNick(ss.getName());
                        calculate();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Starts the spinner on the supplier already held by the Actual, if one is set.
            // Otherwise the spinner keeps its default first row.
            if (company != null && company.getSupplierId() != null) {
                for (int i = 0; i < companySpinner.getCount(); i++) {
                    if (((ShowSupplier) companySpinner.getItemAtPosition(i)).getId() == company.getSupplierId()) {
                        companySpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Reports open on the current month, and the date fields stay hidden until SPECIFY is
            // picked.
            period = App.Period.THIS_MONTH;
            Spinner periodSpinner = (Spinner) view.findViewById(R.id.period_edit);
            final ArrayAdapter<App.Period> periodAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                    App.Period.values());
            periodAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            periodSpinner.setAdapter(periodAdapter);
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    App.Period per = periodAdapter.getItem(position);
                    if (per != null) {
                        period = per;
                        // INVISIBLE rather than GONE keeps the date rows' layout space, so the
                        // screen does not shift when switching to SPECIFY.
                        int vis = (period == App.Period.SPECIFY) ? View.VISIBLE : View.INVISIBLE;
                        fromDateKey.setVisibility(vis);
                        toDateKey.setVisibility(vis);
                        fromDateEdit.setVisibility(vis);
                        toDateEdit.setVisibility(vis);
                        calculate();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            for (int i = 0; i < periodSpinner.getCount(); i++) {
                if (periodSpinner.getItemAtPosition(i) == period) {
                    periodSpinner.setSelection(i);
                    break;
                }
            }
            fromDateKey = (TextView) view.findViewById(R.id.from_date_key);
            fromDateEdit = (EditText) view.findViewById(R.id.from_date_edit);
            main.setDatePicker(fromDateEdit);
            // Both fields start with today's date. The text is set before the watcher is added, so
            // this first fill does not call calculate().
            fromDateEdit.setText(main.showDate(main.todaySQL()));
            fromDateEdit.setVisibility(View.INVISIBLE);
            fromDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit of the start date recalculates at once. A partly typed date that
                    // fails to parse is logged and leaves the previous figures shown.
                    calculate();
                }
            });
            toDateKey = (TextView) view.findViewById(R.id.to_date_key);
            toDateEdit = (EditText) view.findViewById(R.id.to_date_edit);
            main.setDatePicker(toDateEdit);
            toDateEdit.setText(main.showDate(main.todaySQL()));
            toDateEdit.setVisibility(View.INVISIBLE);
            toDateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    calculate();
                }
            });

            sumInvoiceKey = (TextView) view.findViewById(R.id.sum_invoice_key);
            sumInvoiceAmount = (TextView) view.findViewById(R.id.sum_invoice_amount);
            payInvoiceKey = (TextView) view.findViewById(R.id.pay_invoice_key);
            payInvoiceAmount = (TextView) view.findViewById(R.id.pay_invoice_amount);
            nopayInvoiceKey = (TextView) view.findViewById(R.id.nopay_invoice_key);
            nopayInvoiceAmount = (TextView) view.findViewById(R.id.nopay_invoice_amount);
            payTotalAmount = (TextView) view.findViewById(R.id.pay_total_amount);
            sumProformaKey = (TextView) view.findViewById(R.id.sum_proforma_key);
            sumProformaAmount = (TextView) view.findViewById(R.id.sum_proforma_amount);
            sumCreditNoteKey = (TextView) view.findViewById(R.id.sum_credit_note_key);
            sumCreditNoteAmount = (TextView) view.findViewById(R.id.sum_credit_note_amount);
        } else {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.contentPanel, new SettingFragment()).commit();
            main.getToolbarTitle().setText(getString(R.string.settings));
            App.getInstance().noSupplierDialog(context);
        }
        return view;
    }

    private void calculate() {
        try {
            // Both fields are parsed for every period, not only SPECIFY, so bad text in either one
            // stops the recalculation for all periods.
            Date from = App.SHOW_FORMAT.parse(fromDateEdit.getText().toString());
            Date to = App.SHOW_FORMAT.parse(toDateEdit.getText().toString());
            Calendar cal = main.today();
            // Weeks start on Monday, so set(DAY_OF_WEEK, MONDAY) below moves back within the
            // current week, even from a Sunday.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            switch (period) {
                case TODAY:
                    from = cal.getTime();
                    cal.add(Calendar.DATE, 1);
                    to = cal.getTime();
                    break;
                case YESTERDAY:
                    to = cal.getTime();
                    cal.add(Calendar.DATE, -1);
                    from = cal.getTime();
                    break;
                // The end is tomorrow. If tomorrow is Monday (today is Sunday), the start goes
                // back 7 days. For example, Sunday 14th gives from Monday 8th and to Monday 15th,
                // and Wednesday 10th gives from Monday 8th and to Thursday 11th.
                case THIS_WEEK:
                    cal.add(Calendar.DATE, 1);
                    to = cal.getTime();
                    if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) cal.add(Calendar.DATE, -7);
                    else cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    from = cal.getTime();
                    break;
                // From the Monday of last week up to, but not including, this week's Monday.
                case LAST_WEEK:
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    to = cal.getTime();
                    cal.add(Calendar.DATE, -7);
                    from = cal.getTime();
                    break;
                // The end is tomorrow. If tomorrow is the 1st, today is the month's last day, so
                // the start moves back one month. For example, 31 January gives from 1 January and
                // to 1 February, and 15 March gives from 1 March and to 16 March.
                case THIS_MONTH:
                    cal.add(Calendar.DATE, 1);
                    to = cal.getTime();
                    if (cal.get(Calendar.DATE) == 1) cal.add(Calendar.MONTH, -1);
                    else cal.set(Calendar.DATE, 1);
                    from = cal.getTime();
                    break;
                // From the 1st of last month up to, but not including, the 1st of this month.
                case LAST_MONTH:
                    cal.set(Calendar.DATE, 1);
                    to = cal.getTime();
                    cal.add(Calendar.MONTH, -1);
                    from = cal.getTime();
                    break;
                // Same pattern as THIS_MONTH, one level up. On 31 December, tomorrow is 1 January,
                // so the start goes back one year to 1 January of the current year.
                case THIS_YEAR:
                    cal.add(Calendar.DATE, 1);
                    to = cal.getTime();
                    if (cal.get(Calendar.DATE) == 1 && cal.get(Calendar.MONTH) == Calendar.JANUARY)
                        cal.add(Calendar.YEAR, -1);
                    else cal.set(Calendar.DAY_OF_YEAR, 1);
                    from = cal.getTime();
                    break;
                case LAST_YEAR:
                    cal.set(Calendar.DAY_OF_YEAR, 1);
                    to = cal.getTime();
                    cal.add(Calendar.YEAR, -1);
                    from = cal.getTime();
                    break;
                // Covers SPECIFY. The typed start is kept, and one day is added to the typed end
                // so that the end day itself is counted.
                default:
                    cal.setTime(to);
                    cal.add(Calendar.DATE, 1);
                    to = cal.getTime();
                    break;
            }
            long sumI = 0;
            long payI = 0;
            long sumPR = 0;
            long sumCN = 0;
            int countI = 0;
            int countPI = 0;
            int countPR = 0;
            int countCN = 0;
            // Every total is shown in the currency of the last invoice in the list, whether or not
            // it falls in the range. With no invoices it stays empty.
            String currency = "";
            DatabaseHelper db = new DatabaseHelper(context);
            List<Invoice> invoiceList = db.getInvoices(company.getSupplierId());
            for (Invoice invoice : invoiceList) {
                currency = invoice.getCurrency();
                String type = invoice.getInvoiceType();
                Long sumInCents = invoice.getSumInCents();
                Date issDate = App.SQL_FORMAT.parse(invoice.getIssueDate());
                // An entry is skipped if it falls before from or on or after to, so the range is
                // [from, to).
                if (!issDate.equals(from) && !issDate.after(from) || !issDate.before(to)) continue;
                if (App.InvoiceType.INVOICE.name().equals(type)) {
                    countI++;
                    // A null amount counts as 0 for invoices, proformas, credit notes and payments
                    // alike.
                    sumI += sumInCents == null ? 0 : sumInCents;
                    // An invoice counts as paid if it has at least one payment, and all of its
                    // payments are added whatever their dates. For example, an invoice of 10000
                    // with a 4000 payment adds 1 to the paid count and 4000 to payI, and 6000
                    // appears as unpaid while the unpaid count does not include it.
                    List<Payment> paymentList = db.getPayments(invoice.getId());
                    boolean paid = false;
                    for (Payment payment : paymentList) {
                        paid = true;
                        payI += payment.getAmountInCents() == null ? 0 : payment.getAmountInCents();
                    }
                    countPI += paid ? 1 : 0;
                } else if (App.InvoiceType.PROFORMA.name().equals(type)) {
                    countPR++;
                    sumPR += sumInCents == null ? 0 : sumInCents;
                } else if (App.InvoiceType.CREDIT_NOTE.name().equals(type)) {
                    countCN++;
                    sumCN += sumInCents == null ? 0 : sumInCents;
                }
            }
            long payTot = 0l;
            // Unlike payI, this total sorts payments by their own payment date, not by the issue
            // date of their invoice.
            List<Payment> supplierPaymentList = db.getSupplierPayments(company.getSupplierId());
            for (Payment payment : supplierPaymentList) {
                Date payDate = App.SQL_FORMAT.parse(payment.getPaymentDate());
                if (!payDate.equals(from) && !payDate.after(from) || !payDate.before(to)) continue;
                payTot += payment.getAmountInCents() == null ? 0 : payment.getAmountInCents();
            }
            sumInvoiceKey.setText(getString(R.string.sum_invoice_amount, String.format(Locale.getDefault(), "%d", countI)));
            sumInvoiceAmount.setText(main.showPrice(sumI, currency));
            payInvoiceKey.setText(getString(R.string.pay_invoice_amount, String.format(Locale.getDefault(), "%d", countPI)));
            payInvoiceAmount.setText(main.showPrice(payI, currency));
            // The unpaid count and amount are differences, count minus paid count and sum minus
            // paid sum, and are not counted separately.
            nopayInvoiceKey.setText(getString(R.string.nopay_invoice_amount, String.format(Locale.getDefault(), "%d", countI - countPI)));
            nopayInvoiceAmount.setText(main.showPrice(sumI - payI, currency));
            payTotalAmount.setText(main.showPrice(payTot, currency));
            sumProformaKey.setText(getString(R.string.sum_proforma_amount, String.format(Locale.getDefault(), "%d", countPR)));
            sumProformaAmount.setText(main.showPrice(sumPR, currency));
            sumCreditNoteKey.setText(getString(R.string.sum_credit_note_amount, String.format(Locale.getDefault(), "%d", countCN)));
            sumCreditNoteAmount.setText(main.showPrice(sumCN, currency));
        } catch (Exception ex) {
            Log.e(TAG, "Unexpected exception", ex);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}
