package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity;

// the Request Access page, shown as the portal's other pages are
public class WebViewExternalActivity extends WebViewActivity {
}
