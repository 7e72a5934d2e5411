package app.offline.apk;

import android.annotation.SuppressLint;

public final class R {

    public static final class anim {

        public static final  int slide_in_left = 2131034112;
        public static final  int slide_in_right = 2131034113;
        public static final  int slide_out_left = 2131034114;
        public static final  int slide_out_right = 2131034115;

        public anim() {
        }
    }

    public static final class color {

        public static final  int creamy_whitedim = 2131099737;
        public static final  int done_icon_cream = 2131099738;
        public static final  int monettlight = 2131099739;
        public static final  int nunitoblack = 2131099740;
        public static final  int statusbar_glass_dim = 2131099741;
        public static final  int terms_of_user_subcolor = 2131099742;
        public static final  int warning_background_dim = 2131099743;
        public static final  int yellow_light = 2131099744;

        public color() {
        }
    }

    public static final class drawable {

        public static final  int ic_checkmark = 2131165258;
        public static final  int ic_launcher_background = 2131165259;
        public static final  int ic_launcher_foreground = 2131165260;
        public static final  int messenger_icon = 2131165261;

        public drawable() {
        }
    }

    public static final class id {

        public static final  int btnGetPro = 2131296362;
        public static final  int btnGotIt = 2131296363;
        public static final  int btnNextStep = 2131296364;
        public static final  int btnSubmit = 2131296367;
        public static final  int button = 2131296366;
        public static final  int button2 = 2131296368;
        public static final  int card = 2131296381;
        public static final  int cvpropart = 2131296405;
        public static final  int cvspencerai = 2131296406;
        public static final  int adWeb = 2131296369;
        public static final  int emailInput = 2131296449;
        public static final  int ivBack = 2131296359;
        public static final  int ivchat = 2131296360;
        public static final  int ivpro = 2131296361;
        public static final  int linear1 = 2131296365;
        public static final  int mainWeb = 2131296370;
        public static final  int micIcon = 2131296919;
        public static final  int micView = 2131296921;
        public static final  int progress_logo = 2131296635;
        public static final  int progress_name = 2131296636;
        public static final  int spinner = 2131296920;
        public static final  int statusText = 2131296899;
        public static final  int strict_sdk_check = 2131296773;
        public static final  int tvtitle = 2131297125;

        public id() {
        }
    }

    public static final class layout {

        public static final  int activity_education = 2131492908;
        public static final  int activity_getpro = 2131492909;
        public static final  int activity_getuser = 2131492910;
        public static final  int activity_history = 2131492911;
        public static final  int activity_main = 2131492912;
        public static final  int activity_settings = 2131492982;
        public static final  int activity_signup = 2131492913;
        public static final  int activity_success = 2131492914;
        public static final  int main = 2131492915;
        public static final  int onboarding = 2131492916;
        public static final  int splash_screen = 2131493030;

        public layout() {
        }
    }

    public static final class mipmap {

        public static final  int ic_launcher = 2131623936;
        public static final  int ic_launcher_round = 2131623937;

        public mipmap() {
        }
    }

    public static final class raw {

        public static final  int offline_knowledge = 2131755008;

        public raw() {
        }
    }

    public static final class style {
        @SuppressLint({"ResourceName"})
        public static final  int Animation_Clean = 2131558400;

        public style() {
        }
    }

    public static final class xml {

        public static final  int data_extraction_rules = 2131820544;
        public static final  int file_paths = 2131820545;

        public xml() {
        }
    }

    public R() {
    }
}
