package app.core.base.ui.activity;

/** The media pages' base activity: animType 1 closes the page without the window's exit slide. */
public class BaseActivity extends app.ui.base.BaseActivity {
    public int animType;

    @Override
    public void finish() {
        super.finish();
        if (animType == 1) {
            overridePendingTransition(0, 0);
        }
    }
}
