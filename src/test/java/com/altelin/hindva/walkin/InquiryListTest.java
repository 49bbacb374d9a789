/*
 * Checks the inquiry list screen, and the SMS screen it opens, under Robolectric against the test
 * backend. It covers what each card shows for a user and for a broker, the text, type and date
 * filters, each card's dial, email and SMS actions, sending from a template, and the Excel export
 * dialog. The helpers lay the RecyclerView out at a fixed size so that card holders exist. They
 * then read each field as null when it is hidden, which is how the tests assert absent values.
 */
package com.altelin.hindva.walkin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.altelin.hindva.walkin.main.InquiryList;
import com.altelin.hindva.walkin.main.SmsActivity;
import com.altelin.hindva.walkin.main.WalkIn;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class InquiryListTest extends WalkinTestCase {

    /** Logs in, and opens Sunrise Heights' inquiries from the form's menu. */
    protected InquiryList openList(String username, String password) throws InterruptedException {
        WalkIn walkIn = logIn(username, password);
        walkIn.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_inquiry));
        pick("Sunrise Heights");
        InquiryList list = next(walkIn, InquiryList.class);
        // Waiting for the adapter to be set means the list has its data before anything is read.
        waitFor(() -> cards(list).getAdapter() != null);
        return list;
    }

    protected static RecyclerView cards(InquiryList list) {
        return list.findViewById(R.id.mRecyclerView);
    }

    /** Lays the rows out as the screen shows them, once the adapter's changes are applied. */
    private static RecyclerView laidOut(RecyclerView rows) {
        // Idling first applies pending adapter changes, such as a filter's removals. Measuring and
        // laying out at a fixed 1080 by 4000 pixels then binds the holders, because
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        shadowOf(Looper.getMainLooper()).idle();
        rows.requestLayout();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    protected static View card(InquiryList list, int position) {
        return laidOut(cards(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        View view = card.findViewById(id);
        // Returns null for a hidden view, so a null in the tests means the screen hides that
        // field.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** The names on the cards, in order. */
    private static List<String> names(InquiryList list) {
        List<String> names = new ArrayList<>();
        // Lays the list out again for each card, so the names follow the adapter's current order
        // and count.
        for (int i = 0; i < cards(list).getAdapter().getItemCount(); i++) {
            names.add(text(card(list, i), R.id.txtName));
        }
        return names;
    }

    private static void menu(InquiryList list, int id) {
        list.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void userSeesAllCardsWithWhoEnteredThem() throws Exception {
        InquiryList list = openList("hconnect", "hconnect123");
        // The cards keep the backend's order, and this user sees every inquiry of the project.
        assertEquals(List.of("Kiran Desai", "Nisha Rao", "Arjun Mehta"), names(list));
        View kiran = card(list, 0);
        assertEquals("kiran@example.com", text(kiran, R.id.txtUserEmail));
        assertEquals("9812345601", text(kiran, R.id.txtContact));
        assertEquals("Wants a corner flat", text(kiran, R.id.txtRemark));
        // The builder name is hidden when an inquiry has none. The second card hides its missing
        // email and remark and shows its builder name instead.
        assertEquals(null, text(kiran, R.id.txtBuilderName));
        assertEquals("Meera Patel", text(kiran, R.id.txtUser));
        View nisha = card(list, 1);
        assertEquals(null, text(nisha, R.id.txtUserEmail));
        assertEquals(null, text(nisha, R.id.txtRemark));
        assertEquals("Skyline Builders", text(nisha, R.id.txtBuilderName));
    }

    @Test
    public void brokerSeesOnlyHisOwnCardsWithoutTheUser() throws Exception {
        InquiryList list = openList("broker", "broker123");
        assertEquals(List.of("Nisha Rao"), names(list));
        // For a broker, the card hides who entered the inquiry.
        assertEquals(null, text(card(list, 0), R.id.txtUser));
    }

    @Test
    public void searchTypeFilterAndResetNarrowAndRestoreTheList() throws Exception {
        InquiryList list = openList("hconnect", "hconnect123");
        // The query matches without regard to case, and the next query shows it also matches
        // builder names. An empty query brings back all the cards.
        list.onQueryTextChange("NISHA");
        assertEquals(List.of("Nisha Rao"), names(list));
        list.onQueryTextChange("skyline");
        assertEquals(List.of("Nisha Rao"), names(list));
        list.onQueryTextChange("");
        assertEquals(3, names(list).size());

        menu(list, R.id.action_type);
        // The type dialog lists three types.
        assertEquals(3, dialogList().getCount());
        pick("Office");
        assertEquals(List.of("Arjun Mehta"), names(list));
        // A query applied after a type filter narrows within that filter, here down to no cards.
        list.onQueryTextChange("k");
        assertEquals(List.of(), names(list));

        menu(list, R.id.action_reset);
        // Reset drops both filters and restores the full list in its original order.
        assertEquals(List.of("Kiran Desai", "Nisha Rao", "Arjun Mehta"), names(list));
    }

    /** Opens the date dialog and sets each date through its picker; null leaves that field empty. */
    private static AlertDialog searchDates(InquiryList list, int[] start, int[] end) {
        menu(list, R.id.action_date);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each entry pairs a date field with its {day, month, year} array.
        for (Object[] field : new Object[][]{{R.id.editTextStartDate, start}, {R.id.editTextEndDate, end}}) {
            int[] date = (int[]) field[1];
            if (date != null) {
                dialog.findViewById((Integer) field[0]).performClick();
                // Idling lets the click show the date picker fragment before the fragment is
                // looked up by its tag.
                shadowOf(Looper.getMainLooper()).idle();
                DatePickerDialog picker = (DatePickerDialog) list.getFragmentManager().findFragmentByTag("Datepickerdialog");
                // Passes the year, the month minus one and the day, because the picker counts
                // months from zero. The field then shows day-month-year without zero padding, as
                // the date test reads back.
                picker.getOnDateSetListener().onDateSet(picker, date[2], date[1] - 1, date[0]);
                picker.dismiss();
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the filter, or the validation toast, from the OK button is applied before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dateFilterKeepsTheRangeAndRefusesEmptyOrReversedOnes() throws Exception {
        // Blanking the third inquiry's date before loading shows that an empty date falls outside
        // any range.
        backend.inquiries.get(2).put("date", "");
        InquiryList list = openList("hconnect", "hconnect123");
        AlertDialog dialog = searchDates(list, new int[]{10, 1, 2026}, new int[]{20, 2, 2026});
        assertEquals("10-1-2026", ((EditText) dialog.findViewById(R.id.editTextStartDate)).getText().toString());
        assertEquals(List.of("Kiran Desai", "Nisha Rao"), names(list));

        // A missing end date is refused with a toast, and so is an end date before the start.
        // Neither changes the list, which still holds the result of the first range.
        searchDates(list, new int[]{1, 3, 2026}, null);
        assertEquals(list.getString(R.string.dateValidationText), ShadowToast.getTextOfLatestToast());
        searchDates(list, new int[]{1, 3, 2026}, new int[]{28, 2, 2026});
        assertEquals(list.getString(R.string.beforeDateValidation), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Kiran Desai", "Nisha Rao"), names(list));
    }

    @Test
    public void cardIconsDialAndEmail() throws Exception {
        InquiryList list = openList("hconnect", "hconnect123");
        card(list, 0).findViewById(R.id.txtCall).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call icon dials the card's own phone number.
        assertEquals("tel:9812345601", dial.getDataString());

        card(list, 0).findViewById(R.id.txtEmail).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email icon wraps its send intent in a chooser, and the card's address is the only
        // recipient.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"kiran@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void smsTemplatesListSearchAndSendFromTheCard() throws Exception {
        InquiryList list = openList("hconnect", "hconnect123");
        // For this user, the SMS icon opens SmsActivity rather than the messaging app.
        card(list, 0).findViewById(R.id.txtSms).performClick();
        SmsActivity sms = next(list, SmsActivity.class);
        RecyclerView templates = sms.findViewById(R.id.rv_sms_template);
        assertEquals(2, templates.getAdapter().getItemCount());
        sms.onQueryTextChange("VISIT");
        // The template search also ignores case.
        assertEquals(1, templates.getAdapter().getItemCount());

        // Tapping the row goes through SmsAdapter's listener into SmsActivity.showAlert, which
        // opens the dialog prefilled with the template's message.
        laidOut(templates).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.et_sms_description);
        assertEquals("Your site visit is booked. We will call you.", message.getText().toString());
        // Gives the activity a current focus before the dialog's button is used, as on a device
        // where a view holds focus.
        shadowOf(sms).setCurrentFocus(templates);

        // A blank message sends nothing and keeps the screen open.
        message.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.outbox.isEmpty());
        assertFalse(sms.isFinishing());

        message.setText("See you on Sunday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(sms::isFinishing);
        // A sent message carries the card's inquiry id and phone along with the edited text, and
        // the screen then closes.
        assertEquals("101", backend.outbox.get(0).get("inquiry_id"));
        assertEquals("9812345601", backend.outbox.get(0).get("phone"));
        assertEquals("See you on Sunday", backend.outbox.get(0).get("message"));
    }

    @Test
    public void searchWithoutTemplatesOrInquiriesKeepsTheScreen() throws Exception {
        backend.templates.clear();
        InquiryList list = openList("hconnect", "hconnect123");
        card(list, 0).findViewById(R.id.txtSms).performClick();
        // Search still returns true when no templates were loaded.
        assertTrue(next(list, SmsActivity.class).onQueryTextChange("visit"));

        // Project 2 has no inquiries, so this list shows a toast and stays empty; its search must
        // still return true.
        InquiryList empty = Robolectric.buildActivity(InquiryList.class, new Intent().putExtra("project_id", "2")).setup().get();
        waitFor(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(empty.onQueryTextChange("nisha"));
    }

    @Test
    public void brokersSmsIconOpensTheMessagingApp() throws Exception {
        InquiryList list = openList("broker", "broker123");
        card(list, 0).findViewById(R.id.txtSms).performClick();
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // A broker's SMS icon passes the card's phone to the messaging app.
        assertEquals("smsto:8812345602", sms.getDataString());
    }

    private static String export(InquiryList list) throws InterruptedException {
        list.findViewById(R.id.submitExcel).performClick();
        // Waits until an AlertDialog is showing, then returns its message text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void exportShowsTheServersAnswerOrItsReason() throws Exception {
        InquiryList list = openList("hconnect", "hconnect123");
        Path sheet = backend.exportDir.resolve("inquiries-1-2.csv");
        // The message names the written file, which holds one more line than the three inquiries.
        assertEquals("Excel sheet of 3 inquiries written to " + sheet, export(list));
        assertEquals(4, Files.readAllLines(sheet).size());

        // The dialog is dismissed first, or the next export's wait would pass at once on this old
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // With that user removed the server refuses, and the dialog shows the server's reason.
        backend.users.remove(1);
        assertEquals("Unknown user: nothing was exported", export(list));
    }
}
