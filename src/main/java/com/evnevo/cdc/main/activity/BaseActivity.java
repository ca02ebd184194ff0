package com.evnevo.cdc.main.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evnevo.cdc.R;

/**
 * Hosts the login flow's fragments in R.id.fragment_container. A fragment that replaces or is
 * added over another goes on the back stack, so popFragment returns to the one before it; the
 * first fragment does not, so back never leaves an empty container.
 */
public class BaseActivity extends AppCompatActivity {

    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        boolean hasCurrent = manager.findFragmentById(R.id.fragment_container) != null;
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (hasCurrent) transaction.addToBackStack(null);
        transaction.commit();
    }

    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }
}
