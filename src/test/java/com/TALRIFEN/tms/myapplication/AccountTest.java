package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void signInSavesVendorsAndUserAndOpensDashboard() {
        Profile_page profile = signIn("asha", "asha@123");
        assertEquals(3, rows("select * from Vendor").size());
        assertEquals("Asha Verma", pref("name"));
        assertEquals("Pune", pref("distric"));
        assertTrue(pref("token").length() > 10);
        android.widget.TextView name = profile.findViewById(R.id.name);
        assertEquals("Name:- Asha Verma", name.getText().toString());
    }
}
