/*
 * Checks what MainActivity does on sign-in. A customer sees the home layout and gets a Users
 * record, and a returning customer's record is left alone. An admin listed under Admin is sent to
 * the admin drawer, and a missing password is turned down. Records are read back through the same
 * database API the app's listeners use.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.Map;

/** Job 1: sign in and land on the right home. */
public class SignInTest extends ShopFixture {

    @Test
    public void aCustomerGetsTheHomeAndARecord() {
        MainActivity main = signIn("asha@example.com");

        assertEquals(View.GONE, main.findViewById(R.id.signInLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
        String uid = FirebaseAuth.getInstance().getUid();
        // On first sign-in the record gets the part of the email before the @ as its name, plus an
        // empty phone and address.
        Map<?, ?> user = (Map<?, ?>) read("Users/" + uid);
        assertEquals(uid, user.get("uid"));
        assertEquals("asha", user.get("name"));
        assertEquals("", user.get("phone"));
        assertEquals("", user.get("address"));

        // Each home button starts its own screen. next() takes the next started intent, so each
        // tap is checked before the following one.
        tap(main, R.id.shopButton);
        next(main, ShowGroupActivity.class);
        tap(main, R.id.callButton);
        next(main, CallActivity.class);
        tap(main, R.id.whatsappButton);
        next(main, UploadActivity.class);
    }

    @Test
    public void aReturningCustomerKeepsTheirRecord() {
        signIn("asha@example.com");
        String uid = FirebaseAuth.getInstance().getUid();
        FirebaseDatabase.getInstance().getReference("Users").child(uid).child("phone").setValue("9876543210");

        // Opening the home again while still signed in shows the home directly and keeps the phone
        // written in between.
        MainActivity main = open(MainActivity.class);

        assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
        assertEquals("9876543210", read("Users/" + uid + "/phone"));
    }

    @Test
    public void theAdminGoesToTheAdminDrawer() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("boss@store.test", "secret");
        String uid = FirebaseAuth.getInstance().getUid();
        // An Admin entry whose uid matches the signed-in user marks this account as the admin.
        put("Admin/a1", "uid", uid, "name", "Boss");

        MainActivity main = open(MainActivity.class);

        next(main, AdminNavBarActivity.class);
        // The home screen finishes itself after sending the admin on, and writes no Users record.
        assertTrue(main.isFinishing());
        assertNull(read("Users/" + uid));
    }

    @Test
    public void anEmptyPasswordIsRefused() {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.signInEmail, "asha@example.com");
        tap(main, R.id.signInButton);

        // With no password the form stays up, no one is signed in, and no screen starts.
        assertEquals("Enter your email and password", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signInLayout).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
