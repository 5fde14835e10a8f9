package compat.ui.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the certification screens (pre-check, ID photo, new page): an AppCompat activity, so
 * the screens share the app's theme handling and permission callbacks.
 */
public class CertBaseActivity extends AppCompatActivity {
}
