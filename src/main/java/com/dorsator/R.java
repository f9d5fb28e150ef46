package com.dorsator;

public final class R {

}
