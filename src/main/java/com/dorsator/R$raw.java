package com.dorsator;

public final class R$raw {
    public static final int beep = 2131034112;

    public R$raw() {
    }
}
