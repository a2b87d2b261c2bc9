/*
 * Holds a fixed JSON text, assembled from concatenated string literals, and hands it out unchanged
 * through a getter. The text is one object whose "data" key maps to an array of objects, each with
 * a "nick" string and a "headimg" string. Callers must parse the text themselves. Nothing here
 * reads or changes the string after initialization, so every call returns the same content.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

/**
 * Has no constructor logic and no other state, so creating an instance only sets the json field,
 * and every instance holds the same text.
 */
public class JsonForUserGridView {

    /**
     * Anyone editing this literal must keep it valid JSON: every entry except the last needs a
     * comma after its closing brace, and the last entry must end with the closing bracket and
     * brace. Line breaks and indentation come from the embedded \n and spaces, and JSON parsers
     * ignore them. The nick values are not unique (user03 appears twice), so code that maps
     * entries by nick would merge those two. The headimg values come in several shapes: some end
     * in .jpg, some have no extension and some are hyphenated identifiers, so a consumer should
     * not assume one format.
     */
    private String json="{\"data\":[\n" +
            "  {\n" +
            "    \"nick\":\"user01\",\n" +
            "    \"headimg\":\"1461152673402_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user02\",\n" +
            "    \"headimg\":\"1461152503693_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user03\",\n" +
            "    \"headimg\":\"1461152727208_KDJZ_headPhoto\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user04\",\n" +
            "    \"headimg\":\"1461152205845_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user05\",\n" +
            "    \"headimg\":\"1461152081802_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user03\",\n" +
            "    \"headimg\":\"1461151413518_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user06\",\n" +
            "    \"headimg\":\"0808F5FA-53F7-44E8-A4CA-F4EFEAE5B736\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user07\",\n" +
            "    \"headimg\":\"1461150821410_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user08\",\n" +
            "    \"headimg\":\"E54D56D0-4099-4515-BF6B-B9DA9C4394B7\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user09\",\n" +
            "    \"headimg\":\"1461150491291_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user10\",\n" +
            "    \"headimg\":\"1461150476488_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user11\",\n" +
            "    \"headimg\":\"1461150130077_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user12\",\n" +
            "    \"headimg\":\"1461149772749_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user13\",\n" +
            "    \"headimg\":\"1461149643995_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user14\",\n" +
            "    \"headimg\":\"1461149538010_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user15\",\n" +
            "    \"headimg\":\"1461148954599_KDJZ_headPhoto\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user16\",\n" +
            "    \"headimg\":\"1461148737234_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user17\",\n" +
            "    \"headimg\":\"67B506D0-2AFE-4720-BA61-F288FC7E7F08\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user18\",\n" +
            "    \"headimg\":\"1461148639578_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user19\",\n" +
            "    \"headimg\":\"03C16623-4508-4730-9473-B6C911C7BC03\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user20\",\n" +
            "    \"headimg\":\"0E2DF6D1-2C25-4026-85E3-2F2430062337\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user21\",\n" +
            "    \"headimg\":\"1461148413292_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user22\",\n" +
            "    \"headimg\":\"1461148040036_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user23\",\n" +
            "    \"headimg\":\"5DDB2464-0008-4D0C-BF81-74B98EDC19D7\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user24\",\n" +
            "    \"headimg\":\"1461147923642_KDJZ_headPhoto\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user25\",\n" +
            "    \"headimg\":\"1461147741931_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user26\",\n" +
            "    \"headimg\":\"1461146735196_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user27\",\n" +
            "    \"headimg\":\"F39FBB86-3A70-47D9-9494-986FCBA0BDEB\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user28\",\n" +
            "    \"headimg\":\"6DEC1FA4-F261-4A4C-8DD8-4D8681E70950\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user29\",\n" +
            "    \"headimg\":\"304C9678-6604-44EE-BF7B-B12EEB776B2B\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user30\",\n" +
            "    \"headimg\":\"1461144820745_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user31\",\n" +
            "    \"headimg\":\"1461144582578_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "{\n" +
            "    \"nick\":\"user32\",\n" +
            "    \"headimg\":\"1461141683688_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user33\",\n" +
            "    \"headimg\":\"1461141575675_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user34\",\n" +
            "    \"headimg\":\"5CF3894C-6AE9-4E69-8C00-C6278D27EC98\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user35\",\n" +
            "    \"headimg\":\"1461140872197_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user36\",\n" +
            "    \"headimg\":\"B2819C9A-031B-4A36-AEDA-2DA89A7B5C78\"\n" +
            "  },{\n" +
            "    \"nick\":\"user37\",\n" +
            "    \"headimg\":\"1461140334211_KDJZ_headPhoto\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user38\",\n" +
            "    \"headimg\":\"1461140250210_KDJZ_headPhoto.jpg\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"nick\":\"user39\",\n" +
            "    \"headimg\":\"1461139949592_KDJZ_headPhoto.jpg\"\n" +
            "  },  {\n" +
            "    \"nick\":\"user40\",\n" +
            "    \"headimg\":\"1461144445782_KDJZ_headPhoto.jpg\"\n" +
            "  }]}";
    /**
     * Returns the stored field directly, with no parse and no copy per call. Java strings are
     * immutable, so a caller cannot change the text held here.
     */
    public String getJson() {
        return json;
    }
}
