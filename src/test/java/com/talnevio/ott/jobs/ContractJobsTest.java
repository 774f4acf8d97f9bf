/*
 * Drives the contract screens end to end under Robolectric against the in-process backend, whose
 * Server.store the tests seed and read while holding its lock. One test goes from the contact
 * screen's second tab into contract creation. It saves a template, uploads a PDF from the device,
 * adds a signer and checks the stored row. Another checks the form's refusals in order, and the
 * last seeds twelve contracts and checks the status tabs, paging and the viewer. pickAndUpload
 * sets up a fresh MediaFiles provider on each call and needs the creation screen to be open
 * already.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.clickFor;
import static com.talnevio.ott.Screens.find;
import static com.talnevio.ott.Screens.item;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.openContact;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.CreateHTSuccessActivity;
import com.talnevio.ott.activity.CreateHeTongActivity;
import com.talnevio.ott.activity.LianxiwomenActivity;
import com.talnevio.ott.activity.MyHeTongActivity;
import com.talnevio.ott.activity.PdfHeTongActivity;
import com.talnevio.ott.activity.SelectPdfActivity;
import com.talnevio.ott.tool.PermissionsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.Server;
import backend.Store;

/** Contract templates, a contract made from a PDF on the device, my contracts by status. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest {

    /** A two-page PDF, as a file on the device holds it. */
    private static final byte[] PDF = ("%PDF-1.4\n"
            + "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
            + "2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>\nendobj\n"
            + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>\nendobj\n"
            + "4 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>\nendobj\n"
            + "trailer\n<< /Size 5 /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

    /**
     * Starts from a fresh user so that the one contract found for this user id at the end can only
     * be the one submitted here.
     */
    @Test
    public void makesAContractFromAPdfOnTheDevice() throws Exception {
        // The returned id is the key the stored contract is looked up by after submission.
        String userId = logInNew("13900170101");
        LianxiwomenActivity contact = openContact();
        ((TabLayout) contact.findViewById(R.id.tab_title)).getTabAt(1).select();
        // Idling the main looper runs the work queued by the tab selection, so the title read next
        // belongs to the selected tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("合同签署", text(contact, R.id.tv_common_title));
        contact.findViewById(R.id.activity_heton_create).performClick();
        CreateHeTongActivity create = open(nextStarted());
        assertEquals("发起合同", text(create, R.id.tv_detail_title_view));

        // the templates, each opening as a PDF that can be saved
        RecyclerView templates = create.findViewById(R.id.list_recyclerView);
        // The backend serves two templates; the first one is opened below.
        waitUntil(() -> templates.getAdapter().getItemCount() == 2);
        // Write access is granted before the tap, so the template screen can save its file without
        // a permission request getting in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsConfiguration.WritePermission);
        item(templates, 0).findViewById(R.id.image_view).performClick();
        PdfHeTongActivity template = open(nextStarted());
        assertEquals("合同范本", text(template, R.id.title_tv));
        // The same path appears in the message checked after the download tap.
        File saved = new File(Environment.getExternalStorageDirectory(), "12304/内容合作合同范本.pdf");
        // The template has one page; a count of 1 means the PDF view has opened it, since the
        // count stays 0 while nothing is shown.
        waitUntil(() -> pages(template) == 1);
        // The saved file must match the backend's template byte for byte; the backend.dir system
        // property overrides the default stubs/server root.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("backend.dir", "stubs/server"), "files/mobileSubscribe/upload/contract/template-1.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        // Tapping download must report the same path the file was saved to.
        clickFor(template, R.id.btn_download, "文件保存到/sdcard/12304/内容合作合同范本.pdf");

        // a PDF from the device, uploaded; the signer; submitted
        pickAndUpload(create, "合作协议.pdf");
        // After the upload the screen shows the picked file's own name.
        assertEquals("合作协议.pdf", text(create, R.id.tv_picinfo_name_view));
        create.findViewById(R.id.layout_add_signer).performClick();
        // The signer form lives in a popup window, so its fields are found in that window's
        // content view, not in the activity.
        View popup = latestPopup().getContentView();
        type(popup, R.id.et_pop_company_view, "城市文化传媒有限公司");
        type(popup, R.id.et_pop_person_view, "冯签署");
        type(popup, R.id.et_pop_idcard_view, "110101199001011234");
        type(popup, R.id.et_pop_phone_view, "13900170102");
        type(popup, R.id.et_pop_email_view, "feng@example.com");
        popup.findViewById(R.id.rl_pop_buttom_view).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_signer_info).getVisibility());
        assertEquals("城市文化传媒有限公司", text(create, R.id.tv_signer_companyName));
        // Name and phone are joined with two spaces on the summary line.
        assertEquals("冯签署  13900170102", text(create, R.id.tv_signer_info));
        create.findViewById(R.id.layout_right_buttom).performClick();
        // Submitting finishes the creation screen and then starts the success screen.
        waitUntil(create::isFinishing);
        CreateHTSuccessActivity success = open(nextStarted());
        assertEquals("发起合同", text(success, R.id.tv_detail_title_view));

        // The store is read under its own lock, as every access in these tests is.
        synchronized (Server.store) {
            List<JsonObject> contracts = Server.store.all("contracts", "userId", userId);
            // Exactly one contract is expected: the user is new and submitted once.
            assertEquals(1, contracts.size());
            JsonObject c = contracts.get(0);
            assertEquals("城市文化传媒有限公司", Store.s(c, "companyName"));
            assertEquals("冯签署", Store.s(c, "name"));
            assertEquals("110101199001011234", Store.s(c, "idCardNo"));
            assertEquals("13900170102", Store.s(c, "phone"));
            assertEquals("feng@example.com", Store.s(c, "email"));
            // A new contract is stored with status "0", the status the listing test shows under
            // 待签署.
            assertEquals("0", Store.s(c, "status"));
            // The upload is stored under "/mobileSubscribe/" plus the row's filePath and must
            // equal the PDF that was picked.
            assertArrayEquals(PDF, Server.store.files.get("/mobileSubscribe/" + Store.s(c, "filePath")));
        }
    }

    /** Submit needs an uploaded file and a signer; the signer popup checks its fields in order; the server's refusal. */
    @Test
    public void contractFormChecksFileAndSigner() throws Exception {
        // The user id is not needed here, since nothing should be stored.
        logInNew("13900170111");
        CreateHeTongActivity create = open(CreateHeTongActivity.class);
        View submit = create.findViewById(R.id.layout_right_buttom);
        submit.performClick();
        // The file is checked before the signer, so with neither present only the file message
        // shows.
        assertEquals("请上传合同", ShadowToast.getTextOfLatestToast());

        // With the file in place, the next refusal is the missing signer.
        pickAndUpload(create, "补充协议.pdf");
        submit.performClick();
        assertEquals("请添加签署方", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.layout_add_signer).performClick();
        View popup = latestPopup().getContentView();
        View confirm = popup.findViewById(R.id.rl_pop_buttom_view);
        // messages, fields and values are parallel arrays in the popup's checking order. On pass
        // i, fields 0..i-1 are filled, so confirm must name field i: on the first pass everything
        // is empty and 请填写企业名称 shows; after the company is typed, 请填写真实姓名 shows.
        String[] messages = {"请填写企业名称", "请填写真实姓名", "请填写身份证号", "请填写正确手机号", "请填写电子邮箱"};
        int[] fields = {R.id.et_pop_company_view, R.id.et_pop_person_view, R.id.et_pop_idcard_view, R.id.et_pop_phone_view, R.id.et_pop_email_view};
        // "1234" is accepted by the popup but not by the server, which the submit further down
        // relies on.
        String[] values = {"读报文化有限公司", "陈签署", "1234", "13900170112", "chen@example.com"};
        for (int i = 0; i < fields.length; i++) {
            confirm.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // At i == 3 (the phone), an extra ten-digit try must give the same message before the
            // valid number is typed.
            if (i == 3) {
                // ten digits are not a phone number either
                type(popup, fields[i], "1390017011");
                confirm.performClick();
                assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            }
            type(popup, fields[i], values[i]);
        }
        // With all five filled, confirm closes the popup and hides the add-signer row.
        confirm.performClick();
        assertEquals(View.GONE, create.findViewById(R.id.layout_add_signer).getVisibility());

        // the server wants an 18-character ID number: the screen says so and stays
        clickFor(create, R.id.layout_right_buttom, "提交失败");
        assertFalse(create.isFinishing());

        // deleting the signer empties the popup; removing the file asks for one again
        create.findViewById(R.id.iv_signer_delete).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_add_signer).getVisibility());
        // The same popup view is reused, so deleting the signer must have cleared its fields.
        assertEquals("", ((EditText) popup.findViewById(R.id.et_pop_company_view)).getText().toString());
        submit.performClick();
        assertEquals("请添加签署方", ShadowToast.getTextOfLatestToast());
        // Removing the file brings back the picker row, and submit asks for a file again.
        create.findViewById(R.id.iv_picinfo_delete_view).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_selectpic).getVisibility());
        submit.performClick();
        assertEquals("请上传合同", ShadowToast.getTextOfLatestToast());
        synchronized (Server.store) {
            // Nothing was stored for this signer's phone, including by the refused submit.
            assertNull(Server.store.get("contracts", "phone", "13900170112"));
        }
    }

    /**
     * Seeds twelve contracts: numbers 1 to 11 with status "0" and number 12 with status "1". The
     * lists are paged ten at a time, so 全部 needs a second page and 待签署 shows ten of its eleven.
     */
    @Test
    public void listsMyContractsByStatusPageByPageAndOpensOne() throws Exception {
        String userId = logInNew("13900170121");
        for (int i = 1; i <= 12; i++) {
            // For example, i = 11 gives "0" and i = 12 gives "1".
            contract(userId, i, i <= 11 ? "0" : "1");
        }
        MyHeTongActivity mine = open(MyHeTongActivity.class);
        assertEquals("我的合同", text(mine, R.id.text_title));

        // 全部: ten, newest first, then the rest at the end of the list
        RecyclerView all = list(mine, 0);
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
        // Contract 12, the last one added, heads the list.
        assertEquals("甲方：甲方12", text(item(all, 0), R.id.tv_party_j));
        // Scrolling to the last loaded row and then far past it reaches the end of the list, which
        // loads the next page.
        all.scrollToPosition(9);
        all.scrollBy(0, 10000);
        // The second page adds the remaining two, and contract 1 ends the list.
        waitUntil(() -> all.getAdapter().getItemCount() == 12);
        assertEquals("甲方：甲方1", text(item(all, 11), R.id.tv_party_j));

        // 待签署 11, 待付款 1, 已完成 none
        RecyclerView toSign = list(mine, 1);
        // The first page of the eleven status-"0" contracts, headed by contract 11.
        waitUntil(() -> toSign.getAdapter().getItemCount() == 10);
        assertEquals("甲方：甲方11", text(item(toSign, 0), R.id.tv_party_j));
        RecyclerView toPay = list(mine, 2);
        // Only contract 12 has status "1", so it is the single item under 待付款.
        waitUntil(() -> toPay.getAdapter().getItemCount() == 1);
        assertEquals("甲方：甲方12", text(item(toPay, 0), R.id.tv_party_j));
        list(mine, 3);
        // No contract has a status shown under 已完成, so that page shows its empty view.
        waitUntil(() -> page(mine, 3).findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);

        // 支付 only says so; 查看 downloads the contract and shows it
        item(toPay, 0).findViewById(R.id.item_go_pay).performClick();
        // The pay button only shows a toast.
        assertEquals("支付", ShadowToast.getTextOfLatestToast());
        item(toPay, 0).findViewById(R.id.item_go_detail).performClick();
        PdfHeTongActivity pdf = open(nextStarted());
        assertEquals("合同", text(pdf, R.id.title_tv));
        // The viewer opened from a contract hides the download button that the template viewer
        // uses.
        assertEquals(View.GONE, pdf.findViewById(R.id.btn_download).getVisibility());
        // Two pages, which is the seeded PDF's page count.
        waitUntil(() -> pages(pdf) == 2);
        // The downloaded copy is written under this name and must equal the seeded bytes.
        assertArrayEquals(PDF, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "12304/信息服务合同.pdf").toPath()));
    }

    // ---- helpers ----

    /** A contract as createContract stores it, on an uploaded two-page PDF. */
    private static void contract(String userId, int n, String status) {
        // The file and the row are added under one hold of the store's lock.
        synchronized (Server.store) {
            // The path contains both the user id and n, so each seeded contract has its own file
            // entry.
            String path = "upload/contract/test-" + userId + "-" + n + ".pdf";
            // Stored under the same "/mobileSubscribe/" prefix the first test reads uploads from.
            Server.store.files.put("/mobileSubscribe/" + path, PDF);
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("companyName", "甲方" + n);
            row.addProperty("name", "签署人");
            row.addProperty("idCardNo", "110101199001011234");
            row.addProperty("phone", "13900170129");
            row.addProperty("email", "sign@example.com");
            row.addProperty("filePath", path);
            row.addProperty("status", status);
            row.addProperty("aStatus", "0");
            row.addProperty("bStatus", "0");
            row.addProperty("createTime", "2025-01-01 09:00:00");
            // Added in order n = 1..12, which the newest-first checks rely on.
            Server.store.add("contracts", row);
        }
    }

    /**
     * Puts a PDF file (and a text file) on the device with their MediaStore rows, then picks the PDF
     * in the screen's file list and waits for the upload: the storage permission is asked for first,
     * and the user taps again once it is granted.
     */
    private static void pickAndUpload(CreateHeTongActivity create, String name) throws Exception {
        // Registering the provider under MediaStore.AUTHORITY sends the app's MediaStore queries
        // to this in-memory table.
        MediaFiles media = Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // The Download folder may not exist yet in Robolectric's external storage.
        dir.mkdirs();
        media.add(write(new File(dir, name), PDF));
        // A text file sits beside the PDF; the file list must leave it out and show one entry.
        media.add(write(new File(dir, "说明.txt"), "说明".getBytes(StandardCharsets.UTF_8)));

        ShadowActivity screen = shadowOf(create);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Denying first makes the first tap request the permission with code 11 instead of opening
        // the list.
        app.denyPermissions(PermissionsConfiguration.WritePermission);
        create.findViewById(R.id.layout_selectpic).performClick();
        assertEquals(11, screen.getLastRequestedPermission().requestCode);
        // the system's permission dialog, not the file list
        assertNull(nextStarted().getComponent());
        // Once it is granted, the second tap opens the file list for a result.
        app.grantPermissions(PermissionsConfiguration.WritePermission);
        create.findViewById(R.id.layout_selectpic).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // Clears the started-activity queue so that nothing left from this pick shows up later.
        app.clearNextStartedActivities();
        // The pick is started with request code 700.
        assertEquals(700, pick.requestCode);
        SelectPdfActivity select = open(pick.intent);
        RecyclerView files = select.findViewById(R.id.recyclerview_pdf);
        waitUntil(() -> files.getAdapter().getItemCount() == 1);
        assertEquals(name, text(item(files, 0), R.id.item_pdf_name_text));
        item(files, 0).findViewById(R.id.select_pdf_item_layout).performClick();
        // Choosing a file finishes the list screen with a result.
        assertTrue(select.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the result
        // code and intent are passed to the creation screen here.
        screen.receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The file-info panel appears once the upload has finished, and it replaces the picker
        // row.
        waitUntil(() -> create.findViewById(R.id.layout_pic_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, create.findViewById(R.id.layout_selectpic).getVisibility());
    }

    /**
     * Writes the bytes, closes the stream, and returns the file so it can be passed straight to
     * MediaFiles.add.
     */
    private static File write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The device's MediaStore files table, over SQLite, as the media scanner fills it. */
    public static class MediaFiles extends ContentProvider {
        /**
         * An in-memory database, so every provider instance starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds only the columns that add fills; _id is assigned by SQLite.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, mime_type TEXT, _size INTEGER, date_modified INTEGER, _data TEXT)");
            return true;
        }

        /**
         * The MIME type follows the extension: "合作协议.pdf" gets application/pdf, and "说明.txt" gets
         * text/plain.
         */
        void add(File file) {
            ContentValues row = new ContentValues();
            row.put("mime_type", file.getName().endsWith(".pdf") ? "application/pdf" : "text/plain");
            row.put("_size", file.length());
            // lastModified is in milliseconds and date_modified is in seconds; for example,
            // 1700000000123 becomes 1700000000.
            row.put("date_modified", file.lastModified() / 1000);
            row.put("_data", file.getAbsolutePath());
            // Goes through insert, so the row is added exactly as a client insert would add it.
            insert(MediaStore.Files.getContentUri("external"), row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every URI reads the one files table; there is no grouping or having.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; for example, id 1 gives that URI
            // followed by /1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }

    /** The page count the PDF view opened (0 while nothing is shown). */
    private static int pages(PdfHeTongActivity screen) throws Exception {
        // PDFView's pageCount field is read by reflection, and setAccessible allows reading it
        // whatever its access.
        Field count = PDFView.class.getDeclaredField("pageCount");
        count.setAccessible(true);
        return count.getInt(screen.findViewById(R.id.pdfview));
    }

    /** Taps a tab of my contracts and returns the list of its page. */
    private static RecyclerView list(MyHeTongActivity mine, int index) {
        ((TabLayout) mine.findViewById(R.id.tabs)).getTabAt(index).select();
        // Idling lets the selected tab's fragment attach its view before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return find(page(mine, index), RecyclerView.class);
    }

    /**
     * Maps the tab index to a fragment class name: 0 is HTAllFragment, 1 HTDaiQianShuFragment, 2
     * HTDaiFuKuanShuFragment, 3 HTDoneFragment. get() throws if that fragment is not in the
     * manager.
     */
    private static View page(MyHeTongActivity mine, int index) {
        return mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(new String[]{"HTAllFragment", "HTDaiQianShuFragment", "HTDaiFuKuanShuFragment", "HTDoneFragment"}[index]))
                .findFirst().get().getView();
    }
}
