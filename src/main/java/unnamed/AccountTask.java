/*
 * Runs one account job per call to run, chosen by the action field: 0 restores a saved profile and
 * checks login status, 1 logs in by phone, 2 loads daily recommended songs, 3 refreshes the login,
 * 4 logs out, 5 signs in daily and then calls /yunbei/sign, 6 loads recommended playlists. Account
 * requests go to paths under AppData.mediaBaseUrl, and most carry a cookie query built from
 * Session.cookies, which initCookies rebuilds from Session.csrf and Session.musicU. Results are
 * written into the static Session and AppData state, then a Navigator screen or alert is shown.
 * The connection and stream fields are shared by every helper and hold whichever request is in
 * progress.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Used as a Runnable: set action first, then run it on a thread. run reads action once to pick its
 * case.
 */
public final class AccountTask implements Runnable {

    /**
     * Each helper overwrites this with its own request. After a full body read it is closed and
     * nulled, while the image, sign-in and logout paths only close it.
     */
    private HttpConnection connection;
    private InputStream stream;
    /**
     * Selects the job in run. Values 0 to 6 have a case, and any other value makes run return
     * without doing anything.
     */
    public int action;

    /**
     * Replaces Session.cookies with a new three-entry array: index 0 holds __remember_me=true, 1
     * holds __csrf and 2 holds MUSIC_U. The values are copied at call time, so it has to run after
     * Session.csrf and Session.musicU are set. Within this class, only this method fills
     * Session.cookies, so cases 2, 3, 5 and 6 rely on an earlier case 0 or 1 having called it.
     */
    private static void initCookies() {
        Session.cookies = new Session[3];

        for (int i = 0; i < Session.cookies.length; i++) {
            Session.cookies[i] = new Session();
        }

        Session.cookies[1].name = "__csrf";
        Session.cookies[1].value = Session.csrf;
        Session.cookies[2].name = "MUSIC_U";
        Session.cookies[2].value = Session.musicU;
        Session.cookies[0].name = "__remember_me";
        Session.cookies[0].value = "true";
    }

    /**
     * Each case catches its own failures and ends with break, or is the last case, so run does not
     * throw a checked exception and no job falls through into another.
     */
    public final void run() {
        switch (action) {
            case 0: {

                String cookies;

                // If the saved profile cannot be loaded, the login screen is shown and no request
                // is sent.
                try {
                    MainMIDlet.loadProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                    MainMIDlet.navigator.showLogin();
                    break;
                }

                // The cookies are rebuilt from the current Session values and serialized once.
                // That one string is used for both the query and the Cookie header.
                initCookies();
                cookies = Utils.buildQuery(Session.cookies);

                // Through the proxy, the status path is sent without the cookie query, and only
                // the Cookie header set below carries it. A proxy failure and a direct-connect
                // failure each show their own alert and end the case.
                if (MainMIDlet.settings.cmwapProxy) {
                    try {
                        connection = Utils.sendWithHost(AppData.mediaBaseUrl, "/login/status");
                    } catch (IOException ioe) {
                        Navigator.showError("代理错误");
                        break;
                    }

                } else {
                    try {
                        connection = (HttpConnection) Connector
                                .open(AppData.mediaBaseUrl + "/login/status?"
                                        + "cookie=" + cookies);
                    } catch (Exception e) {
                        Navigator.showError("无法连接");
                        break;
                    }
                }

                // Headers must be set before openInputStream, because opening the input stream
                // sends the request.
                try {
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Cookie", cookies);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    stream = connection.openInputStream();

                    byte[] data = new byte[1024];
                    int bytesRead = 0;
                    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                    DataOutputStream dataOut = new DataOutputStream(byteOutput);

                    // Reads in chunks of up to 1024 bytes until read returns -1. For example, a
                    // 2500-byte body could arrive as 1024, 1024 and 452 bytes.
                    while ((bytesRead = stream.read(data)) != -1) {
                        dataOut.write(data, 0, bytesRead);
                    }

                    // The whole body is buffered at this point, so the stream and connection are
                    // released before JSON parsing starts.
                    dataOut.close();
                    stream.close();
                    stream = null;
                    connection.close();
                    connection = null;
                    byte[] bytes = byteOutput.toByteArray();
                    String text = new String(bytes, "UTF-8");
                    JsonObject obj = new JsonObject(text);
                    JsonObject dataObj = obj.getObject("data");
                    JsonObject accountObj = dataObj.getObject("account");
                    int status = accountObj.getInt("status");

                    // A status of -10 is treated as logged out. The job then falls back to a fresh
                    // phone login using the stored Session.phone and Session.password.
                    if (status == -10) {
                        System.out.println("未登录");
                        loginByPhone();
                        break;
                    }

                    accountObj.getId("id");
                    JsonObject profileObj = dataObj.getObject("profile");
                    Session.nickname = profileObj.getString("nickname");
                    // The fixed query suffix is appended to whatever URL the profile returns, and
                    // loadAvatar fetches exactly this string.
                    Session.avatarUrl =
                            profileObj.getString("avatarUrl") + "?param=40y40";
                    Session.backgroundUrl =
                            profileObj.getString("backgroundUrl");
                    // Both images are requested before showHome is called. Either one may fail and
                    // leave the previous image in Session.
                    loadAvatar();
                    loadBackground();
                    MainMIDlet.navigator.showHome();
                    // The refresh runs on this same thread after the home screen is requested, and
                    // any failure in it is ignored.
                    refreshLogin();
                } catch (IOException e) {
                    System.out.println("连接错误");
                    MainMIDlet.navigator.showLogin();
                } catch (ApiException apie) {
                    apie.printStackTrace();
                    MainMIDlet.navigator.showLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                loginByPhone();
                break;
            }
            case 2: {
                loadRecommendSongs();
                break;
            }
            case 3: {
                refreshLogin();
                break;
            }
            // Logout sends no cookies and ignores the response body and every failure. A 304 and
            // any other code both just close the connection.
            case 4: {
                try {
                    connection = (HttpConnection) Connector.open(AppData.mediaBaseUrl + "/logout", Connector.READ);
                    int code = connection.getResponseCode();

                    if (code == 304) {
                        connection.close();
                        break;
                    }
                    connection.close();

                } catch (Exception e) {
                }
                break;
            }
            // Daily sign-in opens and closes the response without reading it. yunbeiSign runs only
            // if opening the stream succeeded.
            case 5: {
                try {
                    connection = (HttpConnection) Connector.open(AppData.mediaBaseUrl + "/daily_signin?cookie="
                            + Utils.buildQuery(Session.cookies), Connector.READ);
                    stream = connection.openInputStream();
                    stream.close();
                    connection.close();
                    yunbeiSign();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // This is the last case, so control leaves the switch without a break.
            case 6: {
                loadRecommendResource();
            }
        }

    }

    /**
     * Sends Session.phone and Session.password as query parameters. On code 200 it fills Session
     * from the returned profile and cookie string, saves it, loads the images and shows home.
     * Codes 400 and 502 show a wrong-credentials alert, and any other code changes nothing on
     * screen.
     */
    private final void loginByPhone() {
        try {

            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(AppData.mediaBaseUrl,
                        "/login/cellphone?phone=" + Session.phone + "&password=" + Utils.urlEncode(Session.password));
            } else {
                connection = (HttpConnection) Connector.open(AppData.mediaBaseUrl + "/login/cellphone?"
                        + "phone=" + Utils.urlEncode(Session.phone) + "&password=" + Utils.urlEncode(Session.password), Connector.READ);
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            stream = connection.openInputStream();
            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = stream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            stream.close();
            stream = null;
            connection.close();
            connection = null;

            byte[] bytes = byteOutput.toByteArray();
            String text = new String(bytes, "UTF-8");
            JsonObject jo = new JsonObject(text);
            int code = jo.getInt("code");

            // The code is read from the top level of the response, and the profile is looked up
            // only in the 200 branch.
            if (code == 400 || code == 502) {
                Navigator.showError("手机号或密码错误");
            } else if (code == 200) {
                JsonObject profileObj = jo.getObject("profile");
                profileObj.getId("userId");
                Session.nickname = profileObj.getString("nickname");
                Session.avatarUrl = profileObj.getString("avatarUrl") + "?param=40y40";
                Session.backgroundUrl = profileObj.getString("backgroundUrl");
                // The response cookie string is the source of both MUSIC_U and __csrf. initCookies
                // then copies them into Session.cookies for every later request.
                Session.cookie = jo.getString("cookie");
                Session.musicU = Utils.findParam(Session.cookie, "MUSIC_U");
                Session.csrf = Utils.findParam(Session.cookie, "__csrf");
                initCookies();

                // Appends one record built by Session.toBytes to the profile store. A storage
                // failure is only printed, and the login still goes on to the images and the home
                // screen.
                try {
                    RecordStore rs = Utils.openRecordStoreCreate("profile");
                    byte[] profileData = Session.toBytes();
                    rs.addRecord(profileData, 0, profileData.length);
                    rs.closeRecordStore();
                } catch (Exception e) {
                    System.out.println("读写错处");
                    e.printStackTrace();
                }
                loadAvatar();
                loadBackground();

                MainMIDlet.navigator.showHome();
            }
        } catch (Exception e) {
            // Any network or parsing failure shows the connection error alert and leaves Session
            // as far as it was filled.
            e.printStackTrace();
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }

    /**
     * Requests the daily recommended songs with the session cookies. On code 200 it replaces
     * AppData.tracks with one Song per data.dailySongs entry, then opens the song list, passing
     * the navigator's homeScreen. Any other code leaves tracks and the screen unchanged.
     */
    private final void loadRecommendSongs() {
        try {

            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(AppData.mediaBaseUrl, "/recommend/songs?cookie=" + Utils.buildQuery(Session.cookies));
            } else {
                this.connection = (HttpConnection) Connector
                        .open(AppData.mediaBaseUrl + "/recommend/songs?cookie=" + Utils.buildQuery(Session.cookies), Connector.READ_WRITE);
            }

            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            stream = connection.openInputStream();
            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = stream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            stream.close();
            stream = null;
            connection.close();
            connection = null;
            byte[] bytes = byteOutput.toByteArray();
            String text = new String(bytes, "UTF-8");
            System.out.println(text);
            JsonObject obj = new JsonObject(text);
            int code = obj.getInt("code");
            System.out.println(code);

            if (code == 200) {
                JsonObject dailyObj = obj.getObject("data");
                JsonArray dailySongs = dailyObj.getArray("dailySongs");
                int sz = dailySongs.length();
                // Clearing the reference before allocating lets the old array be reclaimed while
                // the new one is being allocated.
                AppData.tracks = null;
                AppData.tracks = new Song[sz];
                for (int i = 0; i < sz; i++) {
                    AppData.tracks[i] = new Song();
                    JsonObject song = dailySongs.get(i);
                    AppData.tracks[i].setName(song.getString("name"));
                    AppData.tracks[i].setId(song.getId("id"));
                    JsonObject al = song.getObject("al");
                    AppData.tracks[i].setCoverUrl(al.getString("picUrl") + "?param=140y140");
                }
                Navigator navigator = MainMIDlet.navigator;
                navigator.showSongList(navigator.homeScreen);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads Session.avatarUrl straight through Connector, ignoring the proxy setting, into
     * Session.avatarImage. On failure the old image stays and the error is only printed.
     */
    private final void loadAvatar() {
        try {
            connection = (HttpConnection) Connector.open(Session.avatarUrl, Connector.READ);
            stream = connection.openInputStream();
            Session.avatarImage = Image.createImage(stream);
            stream.close();
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no background URL, and failures are ignored silently.
     */
    private final void loadBackground() {
        if (Session.backgroundUrl != null) {
            // The requested width is the display width minus 10. For example, displayWidth 240
            // gives the suffix ?param=230y50.
            String backgroundWidth = String.valueOf(AppData.displayWidth - 10);
            try {
                connection = (HttpConnection) Connector.open(Session.backgroundUrl + "?param=" + backgroundWidth + "y50", Connector.READ);
                stream = connection.openInputStream();
                Session.bannerImage = Image.createImage(stream);
                stream.close();
                connection.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the current cookies to /login/refresh and reads and parses the whole response. Every
     * failure is ignored.
     */
    private final void refreshLogin() {
        try {
            // Unlike the other proxy paths in this class, this one passes the full URL to
            // Utils.sendRequest instead of a host and path to sendWithHost.
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendRequest(AppData.mediaBaseUrl + "/login/refresh?cookie=" + Utils.buildQuery(Session.cookies));
            } else {
                connection = (HttpConnection) Connector.open(AppData.mediaBaseUrl + "/login/refresh?cookie=" + Utils.buildQuery(Session.cookies), Connector.READ);
            }

            connection.setRequestMethod("POST");
            stream = connection.openInputStream();

            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = stream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            stream.close();
            stream = null;
            connection.close();
            connection = null;

            byte[] bytes = byteOutput.toByteArray();
            String text = new String(bytes, "UTF-8");
            JsonObject jo = new JsonObject(text);
            jo.getInt("code");
        } catch (Exception e) {
        }
    }

    /**
     * Shows the success alert as soon as the stream opens. The body is never checked, so the alert
     * reflects only that the request was answered.
     */
    private final void yunbeiSign() {
        try {
            connection = (HttpConnection) Connector
                    .open(AppData.mediaBaseUrl + "/yunbei/sign?cookie=" + Utils.buildQuery(Session.cookies), Connector.READ);
            stream = connection.openInputStream();
            stream.close();
            connection.close();
            Navigator.showInfoAlert("一键签到成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 it rebuilds AppData.playlists from the recommend array, with id and name only,
     * and shows the track list under a fixed title. Any failure shows the connection error alert.
     */
    private final void loadRecommendResource() {
        try {

            // This request has no proxy branch and always connects directly.
            connection = (HttpConnection) Connector
                    .open(AppData.mediaBaseUrl + "/recommend/resource?cookie=" + Utils.buildQuery(Session.cookies));
            connection.setRequestMethod("GET");
            stream = connection.openInputStream();

            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = stream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            stream.close();
            stream = null;
            connection.close();
            connection = null;
            byte[] bytes = byteOutput.toByteArray();
            String text = new String(bytes, "UTF-8");
            JsonObject jo = new JsonObject(text);
            int code = jo.getInt("code");

            if (code == 200) {
                JsonArray array = jo.getArray("recommend");
                int sz = array.length();

                // The array is sized from the response, so an empty recommend list produces a
                // zero-length array that is still shown.
                AppData.playlists = new Playlist[sz];

                for (int i = 0; i < sz; i++) {
                    AppData.playlists[i] = new Playlist();
                    JsonObject item = array.get(i);
                    AppData.playlists[i].setId(item.getId("id"));
                    AppData.playlists[i].setName(item.getString("name"));
                }

                System.gc();
                MainMIDlet.navigator.showTrackList("每日推荐歌单");
            }
        } catch (Exception e) {
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }
}
