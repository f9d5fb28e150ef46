package com.dorsator;

public final class R$anim {
    public static final int alpha_in=0x7f040000;
    public static final int bottom_to_up=0x7f040001;
    public static final int push_right_out=0x7f040002;
    public static final int up_to_buttom=0x7f040003;
}
