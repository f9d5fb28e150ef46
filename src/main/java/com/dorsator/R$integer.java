package com.dorsator;

public final class R$integer {
    public static final int login_broadband_password_length = 2131230721;
    public static final int nine_gridview_columncount = 2131230720;
    public static final int phone_length = 2131230722;
    public static final int phone_length_space = 2131230723;

    public R$integer() {
    }
}
