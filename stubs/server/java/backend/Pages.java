package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * The two web pages the app opens in a WebView: the service agreement (UserAgreementActivity)
 * and the about page (AboutActivity, which passes its version name).
 */
class Pages {

    static void serve(BackendServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            BackendServer.reply(exchange, 405, "text/plain", "GET pages here");
        } else if ("/system/toLicense.action".equals(path)) {
            BackendServer.reply(exchange, 200, "text/html", license());
        } else if ("/system/toAbout.action".equals(path)) {
            String versionName =
                    BackendServer.query(exchange.getRequestURI().getRawQuery()).get("versionName");
            Store.Contact contact;
            synchronized (server.store()) {
                contact = server.store().contact;
            }
            BackendServer.reply(exchange, 200, "text/html", about(versionName, contact));
        } else {
            BackendServer.reply(exchange, 404, "text/plain", "no such page");
        }
    }

    private static String license() {
        return page("服务协议",
                "<h3>服务协议</h3>"
                        + "<p>1. 用户以本人手机号码注册，并对账号下发布的内容负责。</p>"
                        + "<p>2. 用户应如实填写居住小区；小区认证依据用户当前位置进行。</p>"
                        + "<p>3. 禁止发布违法、侵权、骚扰邻居或虚假的信息，违者将被删除内容或停用账号。</p>"
                        + "<p>4. 我们仅为提供邻里服务而使用用户资料，不会向第三方出售。</p>");
    }

    private static String about(String versionName, Store.Contact contact) {
        StringBuilder body = new StringBuilder();
        body.append("<h3>关于我们</h3>");
        body.append("<p>邻里社区服务：认识邻居、关注频道、分享小区生活。</p>");
        if (versionName != null && !versionName.isEmpty()) {
            body.append("<p>当前版本：").append(escape(versionName)).append("</p>");
        }
        body.append("<p>客服电话：<a href=\"tel:").append(escape(contact.telInfo)).append("\">")
                .append(escape(contact.telInfo)).append("</a></p>");
        body.append("<p>客服邮箱：").append(escape(contact.emailInfo)).append("</p>");
        return page("关于我们", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
