package com.dorsator;

public final class R$attr {
    //带属性的text
    public static final int textAppearance=0x7f010000;   
    //icon
    public static final int icon =0x7f010001;  
    //txt
    public static final int txt =0x7f010002;  
    //ispassword
    public static final int ispassword =0x7f010003; 
    //left_txt
    public static final int left_txt =0x7f010004; 
    //item_count
    public static final int item_count =0x7f010005; 
    //mode
    public static final int mode =0x7f010006; 
    //viewAbove
    public static final int viewAbove =0x7f010007; 
    //viewBehind
    public static final int viewBehind=0x7f010008; 
    //behindOffset
    public static final int behindOffset=0x7f010009; 
    //behindScrollScale
    public static final int behindScrollScale=0x7f01000b; 
    //behindWidth
    public static final int behindWidth=0x7f01000a; 
    //touchModeAbove
    public static final int touchModeAbove=0x7f01000c; 
	//touchModeBehind
	public static final int touchModeBehind=0x7f01000d;  
	//shadowDrawable
	public static final int shadowDrawable=0x7f01000e;
	//shadowWidth
	public static final int shadowWidth=0x7f01000f;
	//fadeEnabled
	public static final int fadeEnabled=0x7f010010;
	//fadeDegree
	public static final int fadeDegree=0x7f010011;
	//selectorEnabled
	public static final int selectorEnabled=0x7f010012;
	//selectorDrawable
	public static final int selectorDrawable=0x7f010013;
	//borderRadius
	public static final int borderRadius=0x7f010014;
	//type
	public static final int type=0x7f010015;
}
