package com.evlavo.hbpwd.tools;

/*package*/ class Placeholder {
}
