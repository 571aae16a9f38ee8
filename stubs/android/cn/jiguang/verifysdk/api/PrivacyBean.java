// Stand-in for JVerification's privacy-clause entry (cn.jiguang.verifysdk.api.PrivacyBean):
// a clause name, its URL and the separator text before it; the stand-in's auth page shows no clauses,
// so nothing is kept.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {

    public PrivacyBean(String name, String url, String separator) {
    }
}
