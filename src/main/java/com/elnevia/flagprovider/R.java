package com.elnevia.flagprovider;

@SuppressWarnings("ALL")
public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_ad = 2131232152;

    public static final int ic_ae = 2131232157;

    public static final int ic_af = 2131232158;

    public static final int ic_ag = 2131232159;

    public static final int ic_ai = 2131232160;

    public static final int ic_al = 2131232161;

    public static final int ic_am = 2131232162;

    public static final int ic_ao = 2131232163;

    public static final int ic_ar = 2131232173;

    public static final int ic_as = 2131232175;

    public static final int ic_at = 2131232176;

    public static final int ic_au = 2131232177;

    public static final int ic_aw = 2131232178;

    public static final int ic_ax = 2131232179;

    public static final int ic_az = 2131232180;

    public static final int ic_ba = 2131232181;

    public static final int ic_bb = 2131232182;

    public static final int ic_bd = 2131232183;

    public static final int ic_be = 2131232184;

    public static final int ic_bf = 2131232185;

    public static final int ic_bg = 2131232186;

    public static final int ic_bh = 2131232187;

    public static final int ic_bi = 2131232188;

    public static final int ic_bj = 2131232189;

    public static final int ic_bl = 2131232190;

    public static final int ic_bm = 2131232191;

    public static final int ic_bn = 2131232192;

    public static final int ic_bo = 2131232193;

    public static final int ic_br = 2131232194;

    public static final int ic_bs = 2131232195;

    public static final int ic_bt = 2131232196;

    public static final int ic_bv = 2131232197;

    public static final int ic_bw = 2131232198;

    public static final int ic_by = 2131232199;

    public static final int ic_bz = 2131232200;

    public static final int ic_ca = 2131232201;

    public static final int ic_cc = 2131232203;

    public static final int ic_cd = 2131232204;

    public static final int ic_cf = 2131232205;

    public static final int ic_cg = 2131232206;

    public static final int ic_ch = 2131232207;

    public static final int ic_ci = 2131232213;

    public static final int ic_ck = 2131232217;

    public static final int ic_cl = 2131232218;

    public static final int ic_cm = 2131232220;

    public static final int ic_cn = 2131232221;

    public static final int ic_co = 2131232222;

    public static final int ic_cr = 2131232225;

    public static final int ic_cu = 2131232226;

    public static final int ic_cv = 2131232227;

    public static final int ic_cw = 2131232228;

    public static final int ic_cx = 2131232229;

    public static final int ic_cy = 2131232230;

    public static final int ic_cz = 2131232231;

    public static final int ic_de = 2131232232;

    public static final int ic_dj = 2131232237;

    public static final int ic_dk = 2131232238;

    public static final int ic_dm = 2131232239;

    public static final int ic_do = 2131232240;

    public static final int ic_dz = 2131232243;

    public static final int ic_ec = 2131232244;

    public static final int ic_ee = 2131232246;

    public static final int ic_eg = 2131232247;

    public static final int ic_er = 2131232248;

    public static final int ic_es = 2131232250;

    public static final int ic_et = 2131232251;

    public static final int ic_eu = 2131232252;

    public static final int ic_fi = 2131232253;

    public static final int ic_fj = 2131232254;

    public static final int ic_fk = 2131232255;

    public static final int ic_fm = 2131232256;

    public static final int ic_fo = 2131232257;

    public static final int ic_fr = 2131232258;

    public static final int ic_ga = 2131232259;

    public static final int ic_gb = 2131232260;

    public static final int ic_gd = 2131232261;

    public static final int ic_ge = 2131232262;

    public static final int ic_gf = 2131232263;

    public static final int ic_gg = 2131232264;

    public static final int ic_gh = 2131232265;

    public static final int ic_gi = 2131232266;

    public static final int ic_gl = 2131232267;

    public static final int ic_gm = 2131232269;

    public static final int ic_gn = 2131232270;

    public static final int ic_gp = 2131232271;

    public static final int ic_gq = 2131232272;

    public static final int ic_gr = 2131232273;

    public static final int ic_gs = 2131232275;

    public static final int ic_gt = 2131232276;

    public static final int ic_gu = 2131232277;

    public static final int ic_gw = 2131232278;

    public static final int ic_gy = 2131232279;

    public static final int ic_hk = 2131232280;

    public static final int ic_hm = 2131232281;

    public static final int ic_hn = 2131232282;

    public static final int ic_hr = 2131232286;

    public static final int ic_ht = 2131232287;

    public static final int ic_hu = 2131232288;

    public static final int ic_id = 2131232289;

    public static final int ic_ie = 2131232290;

    public static final int ic_il = 2131232291;

    public static final int ic_im = 2131232292;

    public static final int ic_in = 2131232293;

    public static final int ic_io = 2131232296;

    public static final int ic_iq = 2131232297;

    public static final int ic_ir = 2131232298;

    public static final int ic_is = 2131232299;

    public static final int ic_it = 2131232300;

    public static final int ic_je = 2131232301;

    public static final int ic_jm = 2131232302;

    public static final int ic_jo = 2131232303;

    public static final int ic_jp = 2131232304;

    public static final int ic_ke = 2131232305;

    public static final int ic_kg = 2131232306;

    public static final int ic_kh = 2131232307;

    public static final int ic_ki = 2131232308;

    public static final int ic_km = 2131232309;

    public static final int ic_kn = 2131232310;

    public static final int ic_kp = 2131232311;

    public static final int ic_kr = 2131232312;

    public static final int ic_kw = 2131232313;

    public static final int ic_ky = 2131232314;

    public static final int ic_kz = 2131232315;

    public static final int ic_la = 2131232316;

    public static final int ic_lb = 2131232318;

    public static final int ic_lc = 2131232319;

    public static final int ic_lgbt = 2131232320;

    public static final int ic_li = 2131232321;

    public static final int ic_lk = 2131232323;

    public static final int ic_lr = 2131232329;

    public static final int ic_ls = 2131232330;

    public static final int ic_lt = 2131232331;

    public static final int ic_lu = 2131232332;

    public static final int ic_lv = 2131232333;

    public static final int ic_ly = 2131232334;

    public static final int ic_ma = 2131232335;

    public static final int ic_mc = 2131232345;

    public static final int ic_md = 2131232346;

    public static final int ic_me = 2131232347;

    public static final int ic_mf = 2131232349;

    public static final int ic_mg = 2131232350;

    public static final int ic_mh = 2131232351;

    public static final int ic_mk = 2131232355;

    public static final int ic_ml = 2131232356;

    public static final int ic_mm = 2131232357;

    public static final int ic_mn = 2131232358;

    public static final int ic_mo = 2131232359;

    public static final int ic_mp = 2131232360;

    public static final int ic_mq = 2131232361;

    public static final int ic_mr = 2131232362;

    public static final int ic_ms = 2131232363;

    public static final int ic_mt = 2131232364;

    public static final int ic_mu = 2131232368;

    public static final int ic_mv = 2131232369;

    public static final int ic_mw = 2131232370;

    public static final int ic_mx = 2131232371;

    public static final int ic_my = 2131232372;

    public static final int ic_mz = 2131232378;

    public static final int ic_na = 2131232379;

    public static final int ic_nc = 2131232383;

    public static final int ic_ne = 2131232384;

    public static final int ic_nf = 2131232385;

    public static final int ic_ng = 2131232386;

    public static final int ic_ni = 2131232387;

    public static final int ic_nl = 2131232388;

    public static final int ic_no = 2131232389;

    public static final int ic_np = 2131232390;

    public static final int ic_nr = 2131232391;

    public static final int ic_nu = 2131232392;

    public static final int ic_nz = 2131232394;

    public static final int ic_om = 2131232396;

    public static final int ic_pa = 2131232397;

    public static final int ic_pe = 2131232398;

    public static final int ic_pf = 2131232403;

    public static final int ic_pg = 2131232404;

    public static final int ic_ph = 2131232405;

    public static final int ic_pk = 2131232407;

    public static final int ic_pl = 2131232408;

    public static final int ic_pm = 2131232411;

    public static final int ic_pn = 2131232412;

    public static final int ic_pr = 2131232413;

    public static final int ic_ps = 2131232414;

    public static final int ic_pt = 2131232415;

    public static final int ic_pw = 2131232416;

    public static final int ic_py = 2131232417;

    public static final int ic_qa = 2131232418;

    public static final int ic_re = 2131232422;

    public static final int ic_ro = 2131232424;

    public static final int ic_rs = 2131232425;

    public static final int ic_ru = 2131232426;

    public static final int ic_rw = 2131232427;

    public static final int ic_sa = 2131232428;

    public static final int ic_sb = 2131232433;

    public static final int ic_sc = 2131232434;

    public static final int ic_sd = 2131232435;

    public static final int ic_se = 2131232436;

    public static final int ic_sg = 2131232447;

    public static final int ic_sh = 2131232448;

    public static final int ic_si = 2131232455;

    public static final int ic_sj = 2131232456;

    public static final int ic_sk = 2131232457;

    public static final int ic_sl = 2131232458;

    public static final int ic_sm = 2131232461;

    public static final int ic_sn = 2131232462;

    public static final int ic_so = 2131232463;

    public static final int ic_sr = 2131232464;

    public static final int ic_ss = 2131232465;

    public static final int ic_st = 2131232466;

    public static final int ic_sv = 2131232467;

    public static final int ic_sx = 2131232468;

    public static final int ic_sy = 2131232469;

    public static final int ic_sz = 2131232470;

    public static final int ic_tc = 2131232471;

    public static final int ic_td = 2131232472;

    public static final int ic_tf = 2131232473;

    public static final int ic_tg = 2131232474;

    public static final int ic_th = 2131232475;

    public static final int ic_tj = 2131232477;

    public static final int ic_tk = 2131232478;

    public static final int ic_tl = 2131232479;

    public static final int ic_tm = 2131232480;

    public static final int ic_tn = 2131232481;

    public static final int ic_to = 2131232482;

    public static final int ic_tr = 2131232483;

    public static final int ic_tt = 2131232484;

    public static final int ic_tv = 2131232485;

    public static final int ic_tw = 2131232486;

    public static final int ic_tz = 2131232487;

    public static final int ic_ua = 2131232488;

    public static final int ic_ug = 2131232489;

    public static final int ic_um = 2131232490;

    public static final int ic_us = 2131232495;

    public static final int ic_uy = 2131232496;

    public static final int ic_uz = 2131232497;

    public static final int ic_va = 2131232498;

    public static final int ic_vc = 2131232499;

    public static final int ic_ve = 2131232500;

    public static final int ic_vg = 2131232501;

    public static final int ic_vi = 2131232502;

    public static final int ic_vn = 2131232503;

    public static final int ic_vu = 2131232507;

    public static final int ic_wf = 2131232508;

    public static final int ic_ws = 2131232512;

    public static final int ic_xk = 2131232513;

    public static final int ic_ye = 2131232514;

    public static final int ic_yt = 2131232515;

    public static final int ic_za = 2131232516;

    public static final int ic_zm = 2131232517;

    public static final int ic_zw = 2131232522;

    public static final int ic_zz = 2131232523;

    private drawable() {
    }
  }
}
