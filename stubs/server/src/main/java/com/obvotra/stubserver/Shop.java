// Part of the stand-in replacement server for the app's backend (the real backend cannot be had):
// the in-memory shop state and the logic behind every endpoint. Calls arrive one at a time (the
// caller synchronizes). Responses are Maps/Lists turned into JSON by StubServer; "status" and
// "msg" are always strings, and every bean field the app declares is sent.
package com.obvotra.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Shop {
    static final int PAGE = 10;
    static final String[] STANAME = {"", "待付款", "待发货", "", "待收货", "已完成", "已取消"};

    static class Bank { String bankName = "", bankBranch = "", accountHolder = "", bankAccount = ""; }
    static class Addr { int id; boolean def; String name = "", mobile = "", prov = "", city = "", county = "", addr = ""; }
    static class Cart { int id, pid, styleid, num; }
    static class Member {
        int id, level = 1; Integer introducer, store; double umoney, pv;
        String mobile, pwd, payPwd, trueName = "", nick = "", avatar = "", idCard = "", prov = "", city = "", county = "", addr = "", invite;
        Bank bank = new Bank(); List<Addr> addrs = new ArrayList<>(); List<Cart> cart = new ArrayList<>();
        Map<Integer, Integer> collects = new LinkedHashMap<>(); // product id -> collect row id
        List<Map<String, Object>> recs = new ArrayList<>(), msgs = new ArrayList<>();
    }
    static class Store {
        int ID; Integer owner; double lat, lng, umoney, pv; Bank bank = new Bank(); List<Map<String, Object>> recs = new ArrayList<>();
        String Name = "", Mobile = "", Province = "河南省", City = "郑州市", Area = "", Address = "", Remark = "", cate = "", logo, banner;
    }
    static class Product { int id, store, ishit, sales; double vip, market; String name, cid, color; List<String> styles; }
    static class Order {
        String outer, inner, remark = "", address = "", expcode = "", awbno = ""; int member, store, status = 1, ishit;
        double goods, freight; long created, paidAt, shipAt, doneAt; List<Map<String, Object>> lines = new ArrayList<>();
    }
    static class PayOrder { String no, kind; int member, target; double money; boolean paid; }

    final Gson gson = new Gson();
    final JsonObject seed;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    final List<Product> products; final List<Store> stores;
    final List<Order> orders = new ArrayList<>();
    final Map<String, PayOrder> payOrders = new HashMap<>();
    final Map<String, StubServer.Part> uploads = new HashMap<>();
    final Map<String, Set<String>> cateLeaves = new HashMap<>(); // category Id -> level-3 Ids under it
    final Map<String, String> cateNames = new HashMap<>(), cateParent = new HashMap<>();
    final Random rnd = new Random();
    int seq = 1000;
    String base = ""; // "http://host:port" of the current request, for picture URLs

    Shop() {
        seed = gson.fromJson(new InputStreamReader(Shop.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        products = new ArrayList<>(List.of(gson.fromJson(seed.get("products"), Product[].class)));
        stores = new ArrayList<>(List.of(gson.fromJson(seed.get("stores"), Store[].class)));
        for (JsonElement e1 : seed.getAsJsonArray("categories")) {
            JsonObject c1 = e1.getAsJsonObject(); String id1 = c1.get("Id").getAsString();
            cateNames.put(id1, c1.get("name").getAsString());
            for (JsonElement e2 : c1.getAsJsonArray("twocate")) {
                JsonObject c2 = e2.getAsJsonObject(); String id2 = c2.get("Id").getAsString();
                cateNames.put(id2, c2.get("name").getAsString()); cateParent.put(id2, id1);
                for (JsonElement e3 : c2.getAsJsonArray("threecate")) {
                    String id3 = e3.getAsJsonObject().get("Id").getAsString();
                    cateNames.put(id3, e3.getAsJsonObject().get("name").getAsString()); cateParent.put(id3, id2);
                    for (String k : List.of(id1, id2, id3)) cateLeaves.computeIfAbsent(k, x -> new HashSet<>()).add(id3);
                }
            }
        }
        int n = 0;
        for (Member m : gson.fromJson(seed.get("members"), Member[].class)) {
            m.id = ++n; m.invite = inviteOf(m.id); members.put(m.id, m);
            for (Addr a : m.addrs) a.id = ++seq;
            if (m.store != null) store(m.store).owner = m.id;
        }
        routes();
    }

    // ---------------------------------------------------------------- helpers
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> ok(String msg) { return m("status", "0", "msg", msg); }
    static Map<String, Object> ok(String msg, Object data) { return m("status", "0", "msg", msg, "data", data); }
    static Map<String, Object> fail(String msg) { return m("status", "1", "msg", msg); }
    static Map<String, Object> fail(String status, String msg) { return m("status", status, "msg", msg); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static String p(Req r, String k) { return r.p.getOrDefault(k, ""); }
    static Double num(String s) { try { double d = Double.parseDouble(s.trim()); return Double.isFinite(d) ? d : null; } catch (Exception e) { return null; } }
    static int intOf(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    static boolean mobileOk(String s) { return s.matches("1\\d{10}"); }
    static String inviteOf(int id) { return "YQ" + (10000 + id); }
    static <T> List<T> page(List<T> l, Req r) {
        int from = (Math.max(1, intOf(p(r, "page"), 1)) - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }
    String img(String rel) { return base + rel; }
    String stamp(String prefix) { return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq); }
    String upload(StubServer.Part f) {
        String n = f.filename() == null ? "" : f.filename(); int dot = n.lastIndexOf('.');
        String rel = "/img/up/" + (++seq) + (dot >= 0 ? n.substring(dot).toLowerCase(Locale.ROOT) : ".png");
        // The upload is held only in this in-memory map and served back through image(path), so it
        // is gone after a restart.
        uploads.put(rel, f);
        return rel;
    }
    StubServer.Part image(String path) { return uploads.get(path); }

    Member me(Req r) { Integer id = tokens.get(r.token); return id == null ? null : members.get(id); }
    Map<String, Object> needLogin(String status) { return fail(status, "请先登录"); }
    Member byMobile(String mob) { return members.values().stream().filter(x -> x.mobile.equals(mob)).findFirst().orElse(null); }
    Member byInviteOrMobile(String s) { return members.values().stream().filter(x -> x.invite.equalsIgnoreCase(s) || x.mobile.equals(s)).findFirst().orElse(null); }
    Product prod(int id) { return products.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    Store store(int id) { return stores.stream().filter(x -> x.ID == id).findFirst().orElse(null); }
    String levelName(int id) {
        for (JsonElement e : seed.getAsJsonArray("levels")) if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject().get("Name").getAsString();
        return "会员";
    }
    double levelPrice(int id) {
        for (JsonElement e : seed.getAsJsonArray("levels")) if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject().get("price").getAsDouble();
        return 0;
    }
    static int styleId(Product p, int i) { return p.id * 100 + i + 1; }
    static String styleName(Product p, int sid) { int i = sid - p.id * 100 - 1; return i >= 0 && i < p.styles.size() ? p.styles.get(i) : ""; }
    String pimg(Product p) { return img("/img/goods/" + p.id + ".png"); }
    String logo(Store s) { return img(s.logo != null ? s.logo : "/img/store/" + s.ID + "_logo.png"); }
    String banner(Store s) { return img(s.banner != null ? s.banner : "/img/store/" + s.ID + "_banner.png"); }

    /** Writes one account record (AccountBean shape), newest first. accountType 1 = Umoney, 2 = Pv. */
    void record(List<Map<String, Object>> recs, String user, int acct, double delta, double balance, String from, String memo) {
        recs.add(0, m("ID", ++seq, "UserId", user, "FlowType", delta >= 0 ? "收入" : "支出", "Amount", (delta >= 0 ? "+" : "") + f2(delta),
                "Balance", f2(balance), "FromWho", from, "Memo", memo, "AddDate", now(), "accountType", String.valueOf(acct)));
    }
    void moneyU(Member u, double d, String from, String memo) { u.umoney = r2(u.umoney + d); record(u.recs, "" + u.id, 1, d, u.umoney, from, memo); }
    void moneyP(Member u, double d, String from, String memo) { u.pv = r2(u.pv + d); record(u.recs, "" + u.id, 2, d, u.pv, from, memo); }
    void storeU(Store s, double d, String from, String memo) { s.umoney = r2(s.umoney + d); record(s.recs, "" + s.owner, 1, d, s.umoney, from, memo); }
    void storeP(Store s, double d, String from, String memo) { s.pv = r2(s.pv + d); record(s.recs, "" + s.owner, 2, d, s.pv, from, memo); }

    boolean useCode(String mobile, String type, String code) {
        String k = mobile + "#" + type;
        if (code.isEmpty() || !code.equals(codes.get(k))) return false;
        codes.remove(k);
        return true;
    }

    Member newMember(String mobile, String pwd, String payPwd, String name, Member intro) {
        Member u = new Member();
        u.id = members.keySet().stream().max(Integer::compare).orElse(0) + 1;
        u.mobile = mobile; u.pwd = pwd; u.payPwd = payPwd; u.trueName = name; u.nick = "用户" + mobile.substring(7);
        u.invite = inviteOf(u.id); u.introducer = intro == null ? null : intro.id;
        members.put(u.id, u);
        return u;
    }

    Object handle(Req r) {
        Function<Req, Object> h = routes.get(r.method + " " + r.key);
        if (h == null) h = routes.get(r.key);
        return h == null ? null : h.apply(r);
    }

    // ---------------------------------------------------------------- routing table (paths without "/app.php/")
    void routes() {
        routes.put("login/check", this::login);
        routes.put("index/getzhucexieyi", r -> ok("获取成功", m("noticeContent", seed.get("agreement").getAsString())));
        routes.put("smssend/send", this::sms);
        routes.put("member/reg", this::register);
        routes.put("member/user_password_forget", this::forget);
        routes.put("member/user_password_reset", this::changePwd);
        routes.put("user/member/user_password_reset", this::changePwd);
        routes.put("member/userinfo", this::userInfo);
        routes.put("member/userself", this::userSelf);
        routes.put("member/lianxiwomen", r -> m("status", "1", "msg", "获取成功", "data", seed.get("contact")));
        routes.put("shiro/message/showMessageType", r -> seed.get("msgtypes"));
        routes.put("shiro/message/showAllMessage", r -> { Member u = me(r); return u == null ? needLogin("1") : ok("获取成功", page(u.msgs, r)); });
        routes.put("shiro/message/message_add", this::messageAdd);
        routes.put("shiro/user/member/loginout", r -> { tokens.remove(r.token); return ok("已退出登录"); });
        routes.put("goods/collectlist", this::collectList);
        routes.put("goods/addcollect", this::addCollect);
        routes.put("member/user_qrcode", this::qrcode);
        routes.put("member/accountrecord", r -> { Member u = me(r); return u == null ? needLogin("1") : ok("获取成功", page(filterAcct(u.recs, r), r)); });
        routes.put("member/index", this::cashInfo);
        routes.put("member/withdraw_cash", this::withdraw);
        routes.put("GET member/memberup", this::levels);
        routes.put("POST member/memberup", this::upgradeOrder);
        routes.put("member/coupontosupplier", this::payStore);
        routes.put("member/address_list", this::addressList);
        routes.put("member/address_add", r -> addressSave(r, false));
        routes.put("member/address_edit", r -> addressSave(r, true));
        routes.put("member/address_action", this::addressAction);
        routes.put("member/cart_list", this::cartList);
        routes.put("member/add_cart_goods", this::addCart);
        routes.put("member/update_catr_goodsnum", this::cartNum);
        routes.put("member/del_goods", this::cartDel);
        routes.put("order/affirm", r -> affirmOrGenerate(r, false, false));
        routes.put("order/nowBuy", r -> affirmOrGenerate(r, true, false));
        routes.put("order/generate", r -> affirmOrGenerate(r, false, true));
        routes.put("order/generatenow", r -> affirmOrGenerate(r, true, true));
        routes.put("order/pay", this::pay);
        routes.put("order/list", this::orderList);
        routes.put("order/action", this::orderAction);
        routes.put("order/wuliu", this::wuliu);
        routes.put("supplier/supplierinfo", this::supplierInfo);
        routes.put("supplier/supplierrecharge", this::recharge);
        routes.put("GET supplier/supplier_cash", this::storeCashInfo);
        routes.put("POST supplier/supplier_cash", this::storeWithdraw);
        routes.put("supplier/coupontouser", this::storeSend);
        routes.put("supplier/supplierrecord", this::storeRecords);
        routes.put("supplier/supplierindex", this::storeApplyInfo);
        routes.put("supplier/supplieradd", this::storeApply);
        routes.put("supplier/supplierlist", this::storeHome);
        routes.put("supplier/suppliersearchlist", this::storeSearch);
        routes.put("supplier/supplierdetail", this::storeDetail);
        routes.put("goods/category", this::categories);
        routes.put("index/index", this::home);
        routes.put("goods/product_search", this::search);
        routes.put("goods/detail", this::detail);
        routes.put("shiro/index/product/product_stockAll", this::styleLookup);
        routes.put("NoticeList/list", this::notices);
        // Stand-ins for the outside world: the payment gateway's notification and the merchant shipping.
        routes.put("stub/ship", r -> { String e = ship(p(r, "orderno")); return e == null ? ok("已发货") : fail(e); });
        routes.put("invite", r -> "<html><body><p>邀请码：" + p(r, "code").replace("<", "") + "</p></body></html>");
    }

    // ---------------------------------------------------------------- members
    Object login(Req r) {
        Member u = byMobile(p(r, "username").trim());
        if (u == null || !u.pwd.equals(p(r, "password"))) return fail("用户名或密码错误");
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return ok("登录成功", m("token", t));
    }

    Object sms(Req r) {
        String mob = p(r, "mobile").trim(), type = p(r, "type").trim();
        if (!mobileOk(mob)) return fail("手机号格式不正确");
        boolean known = byMobile(mob) != null;
        if (type.equals("1") && known) return fail("该手机号已注册");
        if ((type.equals("2") || type.equals("3")) && !known) return fail("该手机号未注册");
        if (!List.of("1", "2", "3").contains(type)) return fail("验证码类型错误");
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(mob + "#" + type, code);
        lastCode.put(mob, code);
        // The six-digit code is kept in codes for useCode and in lastCode, and is otherwise only
        // written to standard output; nothing in this stub sends it to the phone.
        System.out.println("SMS code for " + mob + ": " + code);
        return ok("验证码已发送");
    }

    Object register(Req r) {
        String mob = p(r, "mobile").trim(), pwd = p(r, "password"), pay = p(r, "paypassword"), intro = p(r, "introduceId").trim();
        if (!mobileOk(mob)) return fail("手机号格式不正确");
        if (byMobile(mob) != null) return fail("该手机号已注册");
        if (p(r, "TrueName").isBlank()) return fail("请输入姓名");
        if (pwd.isEmpty() || !pwd.equals(p(r, "password2"))) return fail(pwd.isEmpty() ? "请输入登录密码" : "两次输入的登录密码不一致");
        if (pay.isEmpty() || !pay.equals(p(r, "paypassword2"))) return fail(pay.isEmpty() ? "请输入支付密码" : "两次输入的支付密码不一致");
        Member in = intro.isEmpty() ? null : byInviteOrMobile(intro);
        if (!intro.isEmpty() && in == null) return fail("邀请码不存在");
        if (!useCode(mob, "1", p(r, "code").trim())) return fail("验证码错误");
        newMember(mob, pwd, pay, p(r, "TrueName").trim(), in);
        return ok("注册成功");
    }

    Object forget(Req r) {
        String mob = p(r, "mobile").trim(), pwd = p(r, "password");
        Member u = byMobile(mob);
        if (u == null) return fail("该手机号未注册");
        if (pwd.isEmpty()) return fail("请输入新密码");
        if (!pwd.equals(p(r, "password2"))) return fail("两次输入的密码不一致");
        if (!useCode(mob, "2", p(r, "code").trim())) return fail("验证码错误");
        u.pwd = pwd;
        tokens.values().removeIf(id -> id == u.id);
        return ok("密码已重置，请重新登录");
    }

    /** dlpwd "0" = login password, "1" = pay password; password = the old one; the code is the type-3 SMS. */
    Object changePwd(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        String t = p(r, "dlpwd").trim(), np = p(r, "newpassword");
        if (!t.equals("0") && !t.equals("1")) return fail("密码类型错误");
        boolean pay = t.equals("1");
        if (!p(r, "password").equals(pay ? u.payPwd : u.pwd)) return fail(pay ? "原支付密码错误" : "原登录密码错误");
        if (np.isEmpty()) return fail("请输入新密码");
        if (!np.equals(p(r, "newpassword2"))) return fail("两次输入的新密码不一致");
        if (!useCode(u.mobile, "3", p(r, "code").trim())) return fail("验证码错误");
        if (pay) u.payPwd = np; else u.pwd = np;
        return ok("修改成功");
    }

    int count(Member u, int status) { return (int) orders.stream().filter(o -> o.member == u.id && o.status == status).count(); }

    Object userInfo(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        return ok("获取成功", m("UserId", "" + u.id, "userType", levelName(u.level), "Mobile", u.mobile, "TrueName", u.trueName,
                "Nickname", u.nick, "AvatarUrl", img(u.avatar.isEmpty() ? "/img/avatar/" + u.id + ".png" : u.avatar), "Umoney", u.umoney, "Pv", u.pv,
                "IdCardNo", u.idCard, "wait_pay", count(u, 1), "wait_sent_packet", count(u, 2), "wait_get_packet", count(u, 4),
                "wait_judge", count(u, 5), "Province", u.prov, "City", u.city, "County", u.county, "Address", u.addr));
    }

    Object userSelf(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        String uid = p(r, "userid").trim(), mob = p(r, "mobile").trim();
        if (!uid.isEmpty() && !uid.equals("" + u.id)) return fail("用户信息不匹配");
        if (p(r, "nickname").isBlank()) return fail("请输入昵称");
        if (!mob.isEmpty() && !mob.equals(u.mobile)) {
            if (!mobileOk(mob)) return fail("手机号格式不正确");
            if (byMobile(mob) != null) return fail("该手机号已被使用");
            u.mobile = mob;
        }
        u.nick = p(r, "nickname").trim(); u.trueName = p(r, "truename").trim(); u.idCard = p(r, "idcardno").trim();
        u.prov = p(r, "province"); u.city = p(r, "city"); u.county = p(r, "county"); u.addr = p(r, "address").trim();
        StubServer.Part f = r.files.get("file");
        if (f != null && f.data().length > 0) u.avatar = upload(f);
        return ok("保存成功");
    }

    Object messageAdd(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("0");
        String title = p(r, "title").trim(), content = p(r, "content").trim(), type = null;
        for (JsonElement e : seed.getAsJsonArray("msgtypes"))
            if (e.getAsJsonObject().get("id").getAsString().equals(p(r, "categoryid").trim())) type = e.getAsJsonObject().get("typeName").getAsString();
        if (title.isEmpty()) return fail("0", "请输入标题");
        if (content.isEmpty()) return fail("0", "请输入内容");
        if (type == null) return fail("0", "请选择留言类型");
        u.msgs.add(0, m("id", ++seq, "messageTitle", title, "messageContent", content, "sendUser", u.nick, "typeName", type, "addDate", now()));
        return m("status", "1", "msg", "留言成功");
    }

    Object collectList(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Map<String, Object>> all = new ArrayList<>();
        u.collects.forEach((pid, cid) -> { Product p = prod(pid); all.add(0, m("id", "" + cid, "img", pimg(p), "proname", p.name, "vipprice", p.vip, "collectId", "" + pid)); });
        List<Map<String, Object>> l = page(all, r);
        return ok(l.isEmpty() ? "没有更多收藏了" : "获取成功", l);
    }

    /** Toggles: adds the product to the favourites, or removes it when it is already there. */
    Object addCollect(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Product p = prod(intOf(p(r, "collectId"), -1));
        if (p == null) return fail("商品不存在");
        if (u.collects.remove(p.id) != null) return ok("已取消收藏");
        u.collects.put(p.id, ++seq);
        return ok("收藏成功");
    }

    Object qrcode(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        return m("status", "0", "msg", "获取成功", "img", img("/img/qr/" + u.invite + ".png"), "invitecode", u.invite, "url", base + "/invite?code=" + u.invite);
    }

    List<Map<String, Object>> filterAcct(List<Map<String, Object>> recs, Req r) {
        String t = p(r, "accountType").trim();
        return recs.stream().filter(x -> t.isEmpty() || x.get("accountType").equals(t)).collect(Collectors.toList());
    }

    double rate() { return seed.get("withdrawRate").getAsDouble(); }

    Object cashInfo(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        return m("status", "0", "msg", "获取成功", "bankName", u.bank.bankName, "bankBranch", u.bank.bankBranch, "accountHolder", u.bank.accountHolder,
                "bankAccount", u.bank.bankAccount, "withdrawalTaxRadio", Math.round(rate() * 100) + "%", "Pv", f2(u.pv));
    }

    /** Shared checks of the two withdraw forms; returns an error text or null, and remembers the bank. */
    String cashCheck(Req r, Bank b, String payPwd, double balance) {
        Bank n = new Bank();
        n.bankName = p(r, "bankName").trim(); n.bankBranch = p(r, "bankBranch").trim(); n.accountHolder = p(r, "accountHolder").trim(); n.bankAccount = p(r, "bankAccount").trim();
        if (n.bankName.isEmpty() || n.bankBranch.isEmpty() || n.accountHolder.isEmpty() || n.bankAccount.isEmpty()) return "请填写完整的银行卡信息";
        Double a = num(p(r, "withdrawalAmount"));
        if (a == null || a <= 0) return "请输入正确的提现金额";
        if (!p(r, "LevIIPwd").equals(payPwd)) return "支付密码错误";
        if (a > balance + 1e-9) return "可提现余额不足";
        b.bankName = n.bankName; b.bankBranch = n.bankBranch; b.accountHolder = n.accountHolder; b.bankAccount = n.bankAccount;
        return null;
    }

    Object withdraw(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("0");
        String e = cashCheck(r, u.bank, u.payPwd, u.pv);
        if (e != null) return fail("0", e);
        double a = num(p(r, "withdrawalAmount"));
        // The Pv balance drops at once and the fee and net amount appear only in the memo text; no
        // transfer to any bank is made here.
        moneyP(u, -a, "提现", "提现到" + u.bank.bankName + "，手续费" + f2(a * rate()) + "，实到" + f2(a * (1 - rate())));
        return m("status", "1", "msg", "提现申请已提交");
    }

    Object levels(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            JsonObject o = e.getAsJsonObject(); int id = o.get("ID").getAsInt();
            if (id > u.level) l.add(m("ID", id, "LessMoney", r2(o.get("price").getAsDouble() - levelPrice(u.level)), "Name", o.get("Name").getAsString()));
        }
        return l.isEmpty() ? fail("您已是最高等级会员") : ok("获取成功", l);
    }

    /** A recharge-style order, paid outside (Alipay or WeChat, which are not here: it stays unpaid). */
    Object upgradeOrder(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        int lv = intOf(p(r, "usertype"), 0);
        if (lv <= u.level || levelName(lv).equals("会员")) return fail("请选择可升级的会员等级");
        PayOrder o = new PayOrder();
        o.no = stamp("U"); o.kind = "upgrade"; o.member = u.id; o.target = lv; o.money = r2(levelPrice(lv) - levelPrice(u.level));
        payOrders.put(o.no, o);
        return ok("订单已生成", m("orderno", o.no, "money", f2(o.money)));
    }

    Object payStore(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        String name = p(r, "name").trim();
        Store s = stores.stream().filter(x -> x.Name.equals(name) || ("" + x.ID).equals(name)).findFirst().orElse(null);
        Double a = num(p(r, "amount"));
        if (s == null) return fail("商家不存在");
        if (a == null || a <= 0) return fail("请输入正确的金额");
        if (!p(r, "password").equals(u.payPwd)) return fail("支付密码错误");
        if (u.umoney + 1e-9 < a) return fail("余额不足");
        a = r2(a);
        moneyU(u, -a, s.Name, "向商家" + s.Name + "付款");
        storeP(s, a, u.mobile, "会员" + u.mobile + "付款");
        return ok("付款成功");
    }

    // ---------------------------------------------------------------- addresses
    Map<String, Object> addrMap(Addr a, boolean withDefault) {
        Map<String, Object> x = m("id", "" + a.id, "receivename", a.name, "province", a.prov, "city", a.city, "county", a.county, "address", a.addr, "mobile", a.mobile);
        if (withDefault) x.put("isdefault", a.def ? "1" : "0");
        return x;
    }

    Object addressList(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Map<String, Object>> l = page(u.addrs, r).stream().map(a -> addrMap(a, true)).collect(Collectors.toList());
        return ok("获取成功", m("addresslist", l, "total", "" + u.addrs.size()));
    }

    Object addressSave(Req r, boolean edit) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Addr a = edit ? u.addrs.stream().filter(x -> ("" + x.id).equals(p(r, "id").trim())).findFirst().orElse(null) : new Addr();
        if (a == null) return fail("地址不存在");
        if (p(r, "receivename").isBlank()) return fail("请输入收货人");
        if (!mobileOk(p(r, "mobile").trim())) return fail("请输入正确的手机号");
        if (p(r, "province").isBlank() || p(r, "city").isBlank()) return fail("请选择所在地区");
        if (p(r, "address").isBlank()) return fail("请输入详细地址");
        a.name = p(r, "receivename").trim(); a.mobile = p(r, "mobile").trim(); a.prov = p(r, "province"); a.city = p(r, "city");
        a.county = p(r, "county"); a.addr = p(r, "address").trim();
        if (!edit) { a.id = ++seq; u.addrs.add(a); }
        if (p(r, "IsDefault").equals("1") || u.addrs.size() == 1) { u.addrs.forEach(x -> x.def = false); a.def = true; }
        else if (a.def) { a.def = false; if (u.addrs.stream().noneMatch(x -> x.def)) u.addrs.get(0).def = true; }
        return ok(edit ? "修改成功" : "添加成功");
    }

    Object addressAction(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Addr a = u.addrs.stream().filter(x -> ("" + x.id).equals(p(r, "id").trim())).findFirst().orElse(null);
        if (a == null) return fail("地址不存在");
        switch (p(r, "type")) {
            case "set_default": u.addrs.forEach(x -> x.def = x == a); return ok("已设为默认地址");
            case "del_default":
                u.addrs.remove(a);
                if (a.def && !u.addrs.isEmpty()) u.addrs.get(0).def = true;
                return ok("删除成功");
            default: return fail("不支持的操作");
        }
    }

    // ---------------------------------------------------------------- cart and orders
    Object cartList(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Map<Integer, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        double sum = 0, give = 0; int n = 0;
        for (Cart c : u.cart) {
            Product p = prod(c.pid);
            groups.computeIfAbsent(p.store, k -> new ArrayList<>()).add(m("isCheck", false, "storeId", "" + p.store, "pronum", c.num, "giveintegral", r2(p.vip * 0.1),
                    "proid", "" + p.id, "shopprice", p.vip, "proname", p.name, "stylename", styleName(p, c.styleid), "id", "" + c.id,
                    "consumeintegral", "0", "proimg", pimg(p), "status", 1));
            sum += p.vip * c.num; give += p.vip * 0.1 * c.num; n += c.num;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        groups.forEach((sid, sub) -> list.add(m("isCheck", false, "sub", sub, "supid", "" + sid, "supname", store(sid).Name)));
        return ok("获取成功", m("data_list", list, "sum_money", r2(sum), "shop_type", 2.0, "sum_integral", 0.0, "goods_num", (double) n, "sum_giveintegral", r2(give)));
    }

    /** Resolves a style id sent by the app: "0" or empty means the product's first style. */
    static int resolveStyle(Product p, String s) {
        int sid = intOf(s, 0);
        if (sid == 0) return styleId(p, 0);
        return styleName(p, sid).isEmpty() ? -1 : sid;
    }

    Object addCart(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Product p = prod(intOf(p(r, "proid"), -1));
        if (p == null) return fail("商品不存在");
        int sid = resolveStyle(p, p(r, "styleid")), n = intOf(p(r, "pronum"), 0);
        if (sid < 0) return fail("商品规格不存在");
        if (n < 1) return fail("请选择购买数量");
        Cart c = u.cart.stream().filter(x -> x.pid == p.id && x.styleid == sid).findFirst().orElse(null);
        if (c != null && c.num + n > 100 || n > 100) return fail("已超出最大库存");
        if (c == null) { c = new Cart(); c.id = ++seq; c.pid = p.id; c.styleid = sid; u.cart.add(c); }
        c.num += n;
        return ok("已加入购物车");
    }

    Object cartNum(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Cart c = u.cart.stream().filter(x -> ("" + x.id).equals(p(r, "cartid").trim())).findFirst().orElse(null);
        if (c == null) return fail("购物车商品不存在");
        switch (p(r, "act")) {
            case "increase": if (c.num >= 100) return fail("已超出最大库存"); c.num++; break;
            case "reduce": if (c.num <= 1) return fail("数量不能少于1"); c.num--; break;
            default: return fail("不支持的操作");
        }
        return ok("修改成功");
    }

    Object cartDel(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Set<String> ids = Set.of(p(r, "cartid").split(","));
        return u.cart.removeIf(x -> ids.contains("" + x.id)) ? ok("删除成功") : fail("购物车商品不存在");
    }

    static double freight(int ship, double goods) { return ship == 3 || goods >= 99 ? 0 : ship == 2 ? 15 : 8; }

    /** order/affirm, order/nowBuy (preview) and order/generate, order/generatenow (create), from cart ids or one product. */
    Object affirmOrGenerate(Req r, boolean now, boolean create) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Cart> items = new ArrayList<>();
        if (now) {
            Product p = prod(intOf(p(r, "proid"), -1));
            if (p == null) return fail("商品不存在");
            Cart c = new Cart(); c.pid = p.id; c.styleid = resolveStyle(p, p(r, "styleid")); c.num = intOf(p(r, "pronum"), 0);
            if (c.styleid < 0) return fail("商品规格不存在");
            if (c.num < 1 || c.num > 100) return fail("请选择正确的购买数量");
            items.add(c);
        } else {
            Set<String> ids = Arrays.stream(p(r, "id").split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
            for (Cart c : u.cart) if (ids.contains("" + c.id)) items.add(c);
            if (items.isEmpty() || items.size() != ids.size()) return fail("请选择要结算的商品");
        }
        Map<Integer, List<Cart>> groups = new LinkedHashMap<>();
        for (Cart c : items) groups.computeIfAbsent(prod(c.pid).store, k -> new ArrayList<>()).add(c);
        if (create) {
            Addr a = u.addrs.stream().filter(x -> ("" + x.id).equals(p(r, "addres").trim())).findFirst().orElse(null);
            if (a == null) return fail("请选择收货地址");
            int ship = intOf(p(r, "shipping_method"), 1);
            if (ship < 1 || ship > 3) ship = 1;
            String outer = stamp("D");
            double total = 0, fr = 0; boolean balance = true;
            for (Map.Entry<Integer, List<Cart>> g : groups.entrySet()) {
                Order o = new Order();
                o.outer = outer; o.inner = stamp("N"); o.member = u.id; o.store = g.getKey(); o.created = System.currentTimeMillis(); o.ishit = 1;
                o.remark = p(r, "remarks_" + g.getKey()); o.address = a.name + " " + a.mobile + " " + a.prov + a.city + a.county + a.addr;
                for (Cart c : g.getValue()) {
                    Product p = prod(c.pid);
                    o.lines.add(m("proid", p.id, "img", "/img/goods/" + p.id + ".png", "proname", p.name, "stylename", styleName(p, c.styleid), "price", p.vip, "pronum", c.num));
                    o.goods = r2(o.goods + p.vip * c.num);
                    if (p.ishit != 1) o.ishit = 2;
                }
                o.freight = freight(ship, o.goods);
                orders.add(o);
                total += o.goods + o.freight; fr += o.freight; balance &= o.ishit == 1;
            }
            if (!now) u.cart.removeAll(items);
            return ok("下单成功", m("numprice", r2(total), "orderno", outer, "freight", r2(fr), "ishit", balance ? 1 : 2));
        }
        List<Map<String, Object>> gc = new ArrayList<>();
        double total = 0; int count = 0;
        for (Map.Entry<Integer, List<Cart>> g : groups.entrySet()) {
            List<Map<String, Object>> voo = new ArrayList<>();
            double sub = 0; int n = 0;
            for (Cart c : g.getValue()) {
                Product p = prod(c.pid);
                voo.add(m("img", pimg(p), "proname", p.name, "stylename", styleName(p, c.styleid), "shopprice", p.vip, "pronum", c.num));
                sub += p.vip * c.num; n += c.num;
            }
            gc.add(m("pronum", n, "supid", "" + g.getKey(), "supname", store(g.getKey()).Name, "sspp", f2(sub), "voo", voo));
            total += sub; count += n;
        }
        List<Map<String, Object>> relist = new ArrayList<>();
        u.addrs.stream().sorted(Comparator.comparing(a -> !a.def)).forEach(a -> relist.add(addrMap(a, false)));
        return ok("获取成功", m("pvtotal", f2(total * 0.1), "pricetotal", r2(total), "counttotal", count, "relist", relist, "groupcart", gc));
    }

    /** Orders of the member matching an outer number (all its store orders) or one inner number. */
    List<Order> find(Member u, String no) {
        String n = no.replaceAll("-(outer|inner)$", "");
        return orders.stream().filter(o -> (u == null || o.member == u.id) && (o.outer.equals(n) || o.inner.equals(n))).collect(Collectors.toList());
    }

    /**
     * Balance payment. Rules: unknown order refused; only unpaid orders; the pay password must match;
     * an order holding goods that are not balance-payable (ishit 2, VIP goods) is handed off to an outside
     * payment with status "88" and data {ordersn, money}; otherwise a short balance is refused, else paid.
     */
    Object pay(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Order> os = find(u, p(r, "orderno").trim());
        if (os.isEmpty()) return fail("订单不存在");
        os.removeIf(o -> o.status != 1);
        if (os.isEmpty()) return fail("订单已支付或已取消");
        if (!p(r, "LevIIPwd").equals(u.payPwd)) return fail("支付密码错误");
        double total = r2(os.stream().mapToDouble(o -> o.goods + o.freight).sum());
        String type = p(r, "ordertype").equals("inner") ? "inner" : "outer";
        // Orders holding non-balance goods get status 88 for an outside payment, but paid is
        // reached only through the balance path below, so in this stub such orders stay at status
        // 1.
        if (os.stream().anyMatch(o -> o.ishit != 1))
            return m("status", "88", "msg", "该订单含VIP商品，请使用第三方支付", "data", m("ordersn", p(r, "orderno").trim() + "-" + type, "money", f2(total)));
        if (u.umoney + 1e-9 < total) return fail("余额不足");
        moneyU(u, -total, "购物", "订单" + p(r, "orderno").trim() + "余额支付");
        os.forEach(this::paid);
        return ok("支付成功");
    }

    void paid(Order o) {
        o.status = 2; o.paidAt = System.currentTimeMillis();
        Member u = members.get(o.member);
        if (u.introducer != null && members.containsKey(u.introducer))
            moneyP(members.get(u.introducer), r2((o.goods) * 0.1), u.mobile, "推荐会员" + u.mobile + "消费佣金，订单" + o.inner);
    }


    /** The merchant ships: paid orders (status 2) become shipped (4) with a carrier code and waybill. */
    String ship(String no) {
        List<Order> os = find(null, no);
        os.removeIf(o -> o.status != 2);
        if (os.isEmpty()) return "没有待发货的订单";
        for (Order o : os) { o.status = 4; o.shipAt = System.currentTimeMillis(); o.expcode = "SF"; o.awbno = "SF" + (1000000000L + (++seq)); }
        return null;
    }

    Object orderList(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        int want = switch (p(r, "orderlx").trim()) { case "1" -> 1; case "2" -> 2; case "3" -> 4; case "4" -> 5; default -> 0; };
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.member == u.id && (want == 0 || o.status == want)) mine.add(0, o);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Order o : page(mine, r)) {
            List<Map<String, Object>> voo = new ArrayList<>();
            for (Map<String, Object> line : o.lines) { Map<String, Object> x = new LinkedHashMap<>(line); x.put("img", img((String) line.get("img"))); voo.add(x); }
            l.add(m("innerorderid", o.inner, "supplierid", "" + o.store, "supname", store(o.store).Name, "staname", STANAME[o.status], "status", o.status,
                    "goodsamount", o.goods, "orderamount", r2(o.goods + o.freight), "ishit", o.ishit, "expcode", o.expcode, "awbno", o.awbno, "freight", o.freight, "voo", voo));
        }
        return ok(l.isEmpty() ? "没有数据了" : "获取成功", l);
    }

    /** cancelorder: unpaid (1) -> cancelled (6); confirmorder: shipped (4) -> done (5). */
    Object orderAction(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        List<Order> os = find(u, p(r, "orderno").trim());
        if (os.isEmpty()) return fail("订单不存在");
        String act = p(r, "action");
        int from = act.equals("cancelorder") ? 1 : act.equals("confirmorder") ? 4 : -1;
        if (from < 0) return fail("不支持的操作");
        os.removeIf(o -> o.status != from);
        if (os.isEmpty()) return fail(from == 1 ? "该订单不能取消" : "该订单不能确认收货");
        for (Order o : os) { o.status = from == 1 ? 6 : 5; o.doneAt = System.currentTimeMillis(); }
        return ok(from == 1 ? "订单已取消" : "已确认收货");
    }

    Object wuliu(Req r) {
        String no = p(r, "awbno").trim();
        Order o = orders.stream().filter(x -> !no.isEmpty() && x.awbno.equals(no)).findFirst().orElse(null);
        if (o == null) return fail("暂无物流信息");
        // The trace is built from the order's own timestamps and waybill, with no carrier lookup;
        // entries run newest first, and the signed-for entry appears only once the order is done
        // (status 5).
        List<Map<String, Object>> l = new ArrayList<>();
        if (o.status == 5) l.add(m("remark", "快件已签收，感谢使用顺丰速运", "datetime", time(o.doneAt)));
        l.add(m("remark", "顺丰速运已揽收，运单号：" + o.awbno, "datetime", time(o.shipAt)));
        l.add(m("remark", "商家" + store(o.store).Name + "已发货", "datetime", time(o.shipAt)));
        l.add(m("remark", "订单已付款，商家正在备货", "datetime", time(o.paidAt)));
        return ok("获取成功", l);
    }

    // ---------------------------------------------------------------- merchant
    Store myStore(Member u) { return u.store == null ? null : store(u.store); }

    Map<String, Object> storeBase(Store s) {
        return m("Name", s.Name, "Mobile", s.Mobile, "Province", s.Province, "City", s.City, "Area", s.Area, "Address", s.Address,
                "SupplierLogo", logo(s), "SupplierBannerForApp", banner(s), "Remark", s.Remark, "SupplierTypecate", s.cate, "ishow", "2");
    }

    Object supplierInfo(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Store s = myStore(u);
        if (s == null) return fail("您还不是商家，请先申请入驻");
        Map<String, Object> d = storeBase(s);
        d.put("Accountumoney", f2(s.umoney)); d.put("Accountpv", f2(s.pv));
        return ok("获取成功", d);
    }

    Object recharge(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Store s = myStore(u);
        if (s == null) return fail("您还不是商家");
        Double a = num(p(r, "amount"));
        if (a == null || a <= 0) return fail("请输入正确的充值金额");
        // The order is only stored in payOrders and nothing here ever pays it, so the store's
        // umoney never grows from a recharge; it starts from the seed and only storeSend lowers
        // it.
        PayOrder o = new PayOrder();
        o.no = stamp("R"); o.kind = "recharge"; o.member = u.id; o.target = s.ID; o.money = r2(a);
        payOrders.put(o.no, o);
        return ok("订单已生成", m("orderno", o.no, "money", f2(o.money)));
    }

    Object storeCashInfo(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Store s = myStore(u);
        if (s == null) return fail("您还不是商家");
        return ok("获取成功", m("bankName", s.bank.bankName, "bankBranch", s.bank.bankBranch, "accountHolder", s.bank.accountHolder,
                "bankAccount", s.bank.bankAccount, "Accountpv", f2(s.pv)));
    }

    Object storeWithdraw(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("0");
        Store s = myStore(u);
        if (s == null) return fail("0", "您还不是商家");
        String e = cashCheck(r, s.bank, u.payPwd, s.pv);
        if (e != null) return fail("0", e);
        storeP(s, -num(p(r, "withdrawalAmount")), "提现", "提现到" + s.bank.bankName);
        return m("status", "1", "msg", "提现申请已提交");
    }

    /** Sends money from the store's recharged balance (Accountumoney) to a member's balance. */
    Object storeSend(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Store s = myStore(u);
        if (s == null) return fail("您还不是商家");
        String name = p(r, "username").trim();
        Member to = members.values().stream().filter(x -> x.mobile.equals(name) || ("" + x.id).equals(name)).findFirst().orElse(null);
        Double a = num(p(r, "amount"));
        if (to == null) return fail("用户不存在");
        if (a == null || a <= 0) return fail("请输入正确的金额");
        if (s.umoney + 1e-9 < a) return fail("店铺余额不足");
        a = r2(a);
        String remark = p(r, "remark").trim();
        storeU(s, -a, to.mobile, "发款给" + to.mobile + (remark.isEmpty() ? "" : "：" + remark));
        moneyU(to, a, s.Name, "商家" + s.Name + "发款" + (remark.isEmpty() ? "" : "：" + remark));
        return ok("发款成功");
    }

    Object storeRecords(Req r) {
        Member u = me(r);
        if (u == null) return needLogin("1");
        Store s = myStore(u);
        return s == null ? fail("您还不是商家") : ok("获取成功", page(filterAcct(s.recs, r), r));
    }

    Object storeApplyInfo(Req r) {
        Member u = me(r);
        Store s = u == null ? null : myStore(u);
        List<Map<String, Object>> cates = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("storecates")) {
            JsonObject c = e.getAsJsonObject();
            cates.add(m("ID", c.get("ID").getAsString(), "name", c.get("name").getAsString(), "img", img("/img/storecate/" + c.get("ID").getAsString() + ".png"),
                    "AddDate", "2024-01-01 00:00:00", "ModifyDate", "2024-01-01 00:00:00"));
        }
        Map<String, Object> list = s != null ? storeBase(s) : m("Name", "", "Mobile", u == null ? "" : u.mobile, "Province", "", "City", "", "Area", "", "Address", "",
                "SupplierLogo", "", "SupplierBannerForApp", "", "Remark", "", "SupplierTypecate", "", "ishow", u == null ? "1" : "2");
        return ok("获取成功", m("suppliercate", cates, "list", list));
    }

    /** Store apply (multipart). Logged out, it also registers the member (ishow "1" form); an existing store is updated. */
    Object storeApply(Req r) {
        Member u = me(r);
        String mob = p(r, "mobile").trim(), cate = p(r, "SupplierTypecate").trim();
        Double lat = num(p(r, "MapLat")), lng = num(p(r, "MapLng"));
        if (p(r, "name").isBlank()) return fail("请输入店铺名称");
        if (!mobileOk(mob)) return fail("请输入正确的手机号");
        boolean cateOk = false;
        for (JsonElement e : seed.getAsJsonArray("storecates")) cateOk |= e.getAsJsonObject().get("ID").getAsString().equals(cate);
        if (!cateOk) return fail("请选择店铺分类");
        if (p(r, "province").isBlank() || p(r, "city").isBlank()) return fail("请选择地址");
        if (lat == null || lng == null || lat <= 0 || lng <= 0) return fail("请选择坐标");
        if (p(r, "address").isBlank()) return fail("请输入详细地址");
        Integer own = u == null ? null : u.store;
        if (stores.stream().anyMatch(x -> x.Name.equals(p(r, "name").trim()) && !Objects.equals(x.ID, own))) return fail("店铺名称已存在");
        if (u == null) {
            String pwd = p(r, "password"), pay = p(r, "paypassword"), intro = p(r, "introduceId").trim();
            if (byMobile(mob) != null) return fail("该手机号已注册，请登录后再申请");
            if (pwd.isEmpty() || !pwd.equals(p(r, "password1"))) return fail(pwd.isEmpty() ? "请输入登录密码" : "两次输入的登录密码不一致");
            if (pay.isEmpty() || !pay.equals(p(r, "paypassword1"))) return fail(pay.isEmpty() ? "请输入支付密码" : "两次输入的支付密码不一致");
            Member in = intro.isEmpty() ? null : byInviteOrMobile(intro);
            if (!intro.isEmpty() && in == null) return fail("推荐码不存在");
            u = newMember(mob, pwd, pay, p(r, "name").trim(), in);
        }
        Store s = myStore(u);
        boolean fresh = s == null;
        if (fresh) {
            s = new Store(); s.ID = stores.stream().mapToInt(x -> x.ID).max().orElse(0) + 1; s.owner = u.id;
            stores.add(s); u.store = s.ID;
        }
        s.Name = p(r, "name").trim(); s.Mobile = mob; s.cate = cate; s.Province = p(r, "province"); s.City = p(r, "city"); s.Area = p(r, "area");
        s.Address = p(r, "address").trim(); s.Remark = p(r, "Remark"); s.lat = lat; s.lng = lng;
        StubServer.Part f = r.files.get("SupplierLogo");
        if (f != null && f.data().length > 0) s.logo = upload(f);
        f = r.files.get("bannerApp");
        if (f != null && f.data().length > 0) s.banner = upload(f);
        return ok(fresh ? "入驻成功" : "店铺信息已更新");
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dl = Math.toRadians(la2 - la1), dn = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dn / 2) * Math.sin(dn / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stores sorted by distance from MapLat/MapLng (by ID when no position is given); distance text alongside. */
    List<Map.Entry<Store, String>> near(Req r, List<Store> l) {
        Double lat = num(p(r, "MapLat")), lng = num(p(r, "MapLng"));
        List<Map.Entry<Store, String>> out = new ArrayList<>();
        for (Store s : l) {
            String d = "";
            if (lat != null && lng != null) { double k = km(lat, lng, s.lat, s.lng); d = k < 1 ? Math.round(k * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", k); }
            out.add(new AbstractMap.SimpleEntry<>(s, d));
        }
        if (lat != null && lng != null) out.sort(Comparator.comparingDouble(e -> km(lat, lng, e.getKey().lat, e.getKey().lng)));
        return out;
    }

    Map<String, Object> storeRow(Store s) {
        return m("ID", s.ID, "Name", s.Name, "Mobile", s.Mobile, "Province", s.Province, "City", s.City, "Area", s.Area, "Address", s.Address,
                "SupplierLogo", logo(s), "SupplierBannerForApp", banner(s));
    }

    Object storeHome(Req r) {
        List<Map<String, Object>> banner = new ArrayList<>(), fast = new ArrayList<>(), list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("storebanners")) { Store s = store(e.getAsInt()); if (s != null) banner.add(m("img", banner(s), "link", "" + s.ID, "type", 0)); }
        for (JsonElement e : seed.getAsJsonArray("storecates")) {
            JsonObject c = e.getAsJsonObject();
            fast.add(m("ID", c.get("ID").getAsInt(), "name", c.get("name").getAsString(), "img", img("/img/storecate/" + c.get("ID").getAsString() + ".png")));
        }
        for (Map.Entry<Store, String> e : page(near(r, stores), r)) list.add(storeRow(e.getKey()));
        // as the product and notice lists do: a page past the last one is a failure, which ends the app's paging
        if (list.isEmpty() && intOf(p(r, "page"), 1) > 1) return fail("没有更多门店了");
        return ok("获取成功", m("banner", banner, "fast", fast, "list", list));
    }

    Object storeSearch(Req r) {
        String cid = p(r, "cid").trim(), key = p(r, "keyword").trim();
        List<Store> l = stores.stream().filter(s -> (cid.isEmpty() || s.cate.equals(cid)) && (key.isEmpty() || s.Name.contains(key) || s.Address.contains(key) || s.Area.contains(key)))
                .collect(Collectors.toList());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Store, String> e : page(near(r, l), r)) { Map<String, Object> x = storeRow(e.getKey()); x.put("distance", e.getValue()); out.add(x); }
        return ok(out.isEmpty() ? "没有更多门店了" : "获取成功", out);
    }

    Object storeDetail(Req r) {
        Store s = store(intOf(p(r, "id"), -1));
        if (s == null) return fail("门店不存在");
        return ok("获取成功", m("ID", "" + s.ID, "Name", s.Name, "Mobile", s.Mobile, "Province", s.Province, "City", s.City, "Area", s.Area, "Address", s.Address,
                "SupplierLogo", logo(s), "SupplierBannerForApp", banner(s), "Remark", s.Remark, "MapLat", "" + s.lat, "MapLng", "" + s.lng));
    }

    // ---------------------------------------------------------------- catalogue
    Object categories(Req r) {
        List<Map<String, Object>> l1 = new ArrayList<>();
        for (JsonElement e1 : seed.getAsJsonArray("categories")) {
            JsonObject c1 = e1.getAsJsonObject(); List<Map<String, Object>> l2 = new ArrayList<>();
            for (JsonElement e2 : c1.getAsJsonArray("twocate")) {
                JsonObject c2 = e2.getAsJsonObject(); List<Map<String, Object>> l3 = new ArrayList<>();
                for (JsonElement e3 : c2.getAsJsonArray("threecate")) l3.add(cate(e3.getAsJsonObject(), c2, null));
                l2.add(cate(c2, c1, m("threecate", l3)));
            }
            l1.add(cate(c1, null, m("twocate", l2)));
        }
        return ok("获取成功", l1);
    }

    Map<String, Object> cate(JsonObject c, JsonObject parent, Map<String, Object> children) {
        String id = c.get("Id").getAsString();
        Map<String, Object> x = m("Id", id, "name", c.get("name").getAsString(), "pid", parent == null ? "0" : parent.get("Id").getAsString(), "photo", c.has("photo") && c.get("photo").isJsonNull() ? null : img("/img/cate/" + id + ".png"));
        if (children != null) x.putAll(children);
        return x;
    }

    Object home(Req r) {
        List<Map<String, Object>> banner = new ArrayList<>(), fast = new ArrayList<>(), earead = new ArrayList<>(), notices = new ArrayList<>(), goods = new ArrayList<>();
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("banners")) { JsonObject o = e.getAsJsonObject(); banner.add(m("img", img("/img/banner/" + (++i) + ".png"), "link", o.get("link").getAsString(), "type", "", "name", o.get("name").getAsString())); }
        for (JsonElement e : seed.getAsJsonArray("fast")) { JsonObject o = e.getAsJsonObject(); String l = o.get("link").getAsString(); fast.add(m("img", img("/img/cate/" + l + ".png"), "link", l, "type", "1", "name", o.get("name").getAsString())); }
        i = 0;
        for (JsonElement e : seed.getAsJsonArray("earead")) earead.add(m("img", img("/img/earead/" + (++i) + ".png"), "link", "", "type", "", "name", e.getAsJsonObject().get("name").getAsString()));
        i = 0;
        for (JsonElement e : seed.getAsJsonArray("notices")) notices.add(m("id", "" + (++i), "noticeTitle", e.getAsJsonObject().get("noticeTitle").getAsString()));
        products.stream().sorted(Comparator.comparingInt((Product p) -> -p.sales)).limit(10).forEach(p -> goods.add(m("ishit", p.ishit, "id", "" + p.id, "name", p.name,
                "img", pimg(p), "price", f2(p.vip), "marketprice", f2(p.market), "num", p.sales)));
        return ok("获取成功", m("keywords", seed.get("keywords"), "banner", banner, "fast", fast, "noticelist", m("noticead", img("/img/notice.png"), "list", notices),
                "earead", earead, "supplierad", img("/img/supplierad.png"), "goods", goods));
    }

    String catePath(String cid) {
        StringBuilder b = new StringBuilder();
        for (String c = cid; c != null; c = cateParent.get(c)) b.append(cateNames.getOrDefault(c, "")).append(' ');
        return b.toString();
    }

    /** sort: 1 default (id), 2 price high-low, 3 price low-high, 4 sales high-low, 5 sales low-high; ishit 0 all, 1 points mall, 2 VIP. */
    Object search(Req r) {
        String key = p(r, "keyword").trim(), cid = p(r, "cid").trim();
        int ishit = intOf(p(r, "ishit"), 0), sort = intOf(p(r, "sort"), 1);
        Set<String> leaves = cid.isEmpty() ? null : cateLeaves.getOrDefault(cid, Set.of());
        List<Product> l = products.stream().filter(p -> (ishit == 0 || p.ishit == ishit) && (leaves == null || leaves.contains(p.cid))
                && (key.isEmpty() || key.equals("推荐") || p.name.contains(key) || catePath(p.cid).contains(key))).collect(Collectors.toList());
        Comparator<Product> c = switch (sort) {
            case 2 -> Comparator.comparingDouble((Product p) -> -p.vip);
            case 3 -> Comparator.comparingDouble((Product p) -> p.vip);
            case 4 -> Comparator.comparingInt((Product p) -> -p.sales);
            case 5 -> Comparator.comparingInt((Product p) -> p.sales);
            default -> Comparator.comparingInt((Product p) -> p.id);
        };
        l.sort(c.thenComparingInt(p -> p.id));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Product p : page(l, r)) out.add(m("ishit", p.ishit, "proid", p.id, "proname", p.name, "vipprice", p.vip, "marketprice", p.market, "proimg", pimg(p), "pronum", p.sales));
        if (out.isEmpty()) return fail(intOf(p(r, "page"), 1) > 1 ? "没有更多商品了" : "没有找到相关商品");
        return ok("获取成功", m("data_list", out));
    }

    Object detail(Req r) {
        Product p = prod(intOf(p(r, "proid"), -1));
        if (p == null) return fail("商品不存在");
        Member u = me(r);
        List<Map<String, Object>> styles = new ArrayList<>();
        for (int i = 0; i < p.styles.size(); i++) styles.add(m("styleid", styleId(p, i), "stylename", p.styles.get(i)));
        List<String> album = List.of(pimg(p), img("/img/goods/" + p.id + "_2.png"), img("/img/goods/" + p.id + "_3.png"));
        return ok("获取成功", m("datails", m("ishit", p.ishit, "proid", p.id, "proname", p.name, "marketprice", p.market, "vipprice", p.vip, "proimg", pimg(p),
                        "procontent", "<p style=\"color:#333333;width:100%\">" + p.name + "，" + p.color + "，由" + store(p.store).Name + "发货，品质保证。</p><p>可选规格：" + String.join(" / ", p.styles) + "</p>",
                        "isCollection", u != null && u.collects.containsKey(p.id) ? "1" : "0"),
                "imgalbum", album, "goodsstyle", styles, "goodsstyle1", List.of(m("stylename1", p.color))));
    }

    Object styleLookup(Req r) {
        Product p = prod(intOf(p(r, "proid"), -1));
        List<Map<String, Object>> l = new ArrayList<>();
        if (p != null) for (int i = 0; i < p.styles.size(); i++) if (p.styles.get(i).equals(p(r, "stylename"))) l.add(m("styleid", styleId(p, i)));
        return l;
    }

    Object notices(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            all.add(m("noticeTitle", o.get("noticeTitle").getAsString(), "noticeContent", o.get("noticeContent").getAsString(),
                    "assistantTitle", o.get("assistantTitle").getAsString(), "addDate", o.get("addDate").getAsString(), "type", 0));
        }
        List<Map<String, Object>> l = page(all, r);
        return l.isEmpty() ? fail(intOf(p(r, "page"), 1) > 1 ? "没有更多了" : "暂无公告") : ok("获取成功", l);
    }

    /** One parsed request: method, path key (without "/app.php/"), merged query/body fields, file parts, token. */
    static final class Req {
        String method = "GET", key = "", token = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, StubServer.Part> files = new HashMap<>();
    }
}
