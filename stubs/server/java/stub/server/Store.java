// Stands in for the app's server, which can't be had here: the work behind each path of net/UrlKit
// that NetApi calls, on accounts and records kept in memory. Field names are those of the app's models.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {

    static final int OK = 0;
    static final int REFUSED = 1;
    static final int BAD_KEY = 2;
    static final int UNKNOWN = 3;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<Command> commands = new ArrayList<>();
    private final List<Clock> clocks = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();
    private final List<Sport> sports = new ArrayList<>();
    private final List<Heart> hearts = new ArrayList<>();
    private final List<Gps> gps = new ArrayList<>();
    private int lastId;
    private String version = "1.0";
    private String versionUrl = "";

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized String lastCode(String email) {
        return codes.get(key(email));
    }

    synchronized void setVersion(String version, String url) {
        this.version = version;
        this.versionUrl = url;
    }

    synchronized byte[] avatar(String name) {
        return avatars.get(name);
    }

    String unknown(String path) {
        return gson.toJson(new Reply(UNKNOWN, "Unknown path " + path, null));
    }

    /** Runs the path on the request body; the api_key is checked on every path but the account ones. */
    synchronized String call(String path, String apiKey, String body) {
        Reply reply;
        try {
            reply = open(path, body);
            if (reply == null) {
                User user = apiKey == null ? null : tokens.get(apiKey);
                reply = user == null ? new Reply(BAD_KEY, "Unknown api_key", null) : keyed(path, user, body);
            }
        } catch (JsonSyntaxException e) {
            reply = new Reply(REFUSED, "Bad request: " + e.getMessage(), null);
        }
        return reply == null ? unknown(path) : gson.toJson(reply);
    }

    private Reply open(String path, String body) {
        switch (path) {
            case "Email/SendCode": {
                Account req = read(body, Account.class);
                if (empty(req.Email)) {
                    return new Reply(REFUSED, "E-mail is empty", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(key(req.Email), code);
                // No e-mail goes out here: the code is only kept in codes and printed on standard
                // output, where a test reads it back through lastCode or a person reads it off the
                // console.
                System.out.println("Email/SendCode: the code for " + key(req.Email) + " is " + code);
                return new Reply(OK, "", null);
            }
            case "User/Register": {
                Account req = read(body, Account.class);
                if (empty(req.Email) || empty(req.Password)) {
                    return new Reply(REFUSED, "E-mail and password are needed", null);
                }
                if (byEmail(req.Email) != null) {
                    return new Reply(REFUSED, "This e-mail is already registered", null);
                }
                if (!useCode(req)) {
                    return new Reply(REFUSED, "Wrong verification code", null);
                }
                User user = newUser();
                user._Email = key(req.Email);
                user._UserName = user._Email.substring(0, Math.max(0, user._Email.indexOf('@')));
                user.password = req.Password;
                return new Reply(OK, "", null);
            }
            case "User/RecoverPassword": {
                Account req = read(body, Account.class);
                User user = byEmail(req.Email);
                if (user == null || empty(req.Password)) {
                    return new Reply(REFUSED, "No account for this e-mail", null);
                }
                if (!useCode(req)) {
                    return new Reply(REFUSED, "Wrong verification code", null);
                }
                user.password = req.Password;
                return new Reply(OK, "", null);
            }
            case "User/Login": {
                Account req = read(body, Account.class);
                User user = byEmail(req.Email);
                if (user == null || user.password == null || !user.password.equals(req.Password)) {
                    return new Reply(REFUSED, "Wrong e-mail or password", null);
                }
                if (req.DeviceNo != null) {
                    user._DeviceNo = req.DeviceNo;
                }
                return new Reply(OK, "", login(user));
            }
            case "User/OtherLogin": {
                OtherLogin req = read(body, OtherLogin.class);
                if (empty(req.Uid)) {
                    return new Reply(REFUSED, "Uid is empty", null);
                }
                User user = null;
                for (User u : users) {
                    if (req.Uid.equals(u.uid)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser();
                    user.uid = req.Uid;
                    user._UserName = req.Name == null ? "" : req.Name;
                    user._Gender = req.Gender;
                    user._Avatar = req.Icon == null ? "" : req.Icon;
                }
                return new Reply(OK, "", login(user));
            }
            case "User/Version": {
                Map<String, String> release = new HashMap<>();
                release.put("Lan", "EN");
                release.put("Version", version);
                release.put("Url", versionUrl);
                Map<String, Object> list = Collections.singletonMap("Item", Collections.singletonList(release));
                return new Reply(OK, "", Collections.singletonMap("android", gson.toJson(list)));
            }
            default:
                return null;
        }
    }

    private Reply keyed(String path, User user, String body) {
        int id = user._UserID;
        switch (path) {
            case "User/Info":
                return new Reply(OK, "", user);
            case "User/Update": {
                Update req = read(body, Update.class);
                if (!empty(req.Avatar)) {
                    byte[] image;
                    try {
                        image = Base64.getMimeDecoder().decode(req.Avatar);
                    } catch (IllegalArgumentException e) {
                        return new Reply(REFUSED, "Avatar is not Base64", null);
                    }
                    String name = id + "_" + (++lastId);
                    avatars.put(name, image);
                    user._Avatar = baseUrl + "Avatar/" + name;
                }
                if (req.UserName != null) {
                    user._UserName = req.UserName;
                }
                if (req.Birthday != null) {
                    user._Birthday = req.Birthday.trim().split(" ")[0];
                }
                if (req.Gender != null) {
                    user._Gender = req.Gender;
                }
                if (req.Height != null) {
                    user._Height = req.Height;
                }
                if (req.Weight != null) {
                    user._Weight = req.Weight;
                }
                if (req.Bak1 != null) {
                    user._Bak1 = req.Bak1;
                }
                if (req.Bak2 != null) {
                    user._Bak2 = req.Bak2;
                }
                return new Reply(OK, "", null);
            }
            case "Command/SaveCommand": {
                SaveCommand req = read(body, SaveCommand.class);
                Command c = new Command();
                c.userId = id;
                c._CmdValID = ++lastId;
                c._Mac = req.Mac;
                c._CommandKey = req.CommandKey;
                c._CmdValue = req.CmdValue;
                c._CmdDesc = req.CmdDesc;
                put(commands, c, x -> x.userId + "|" + x._Mac + "|" + x._CommandKey);
                return new Reply(OK, "", null);
            }
            case "Command/CommandList": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(commands, c -> c.userId == id && same(req.Mac, c._Mac)));
            }
            case "Clock/SaveClock": {
                SaveClock req = read(body, SaveClock.class);
                Clock c = new Clock();
                c.userId = id;
                c._ClockID = ++lastId;
                c._Mac = req.Mac;
                c._No = req.No;
                c._Switch = req.Switch;
                c._Time = req.Time;
                c._Repeat = req.Repeat;
                c._Delay = req.Delay;
                c._Type = req.Type;
                put(clocks, c, x -> x.userId + "|" + x._Mac + "|" + x._No);
                return new Reply(OK, "", c);
            }
            case "Clock/DeleteClock": {
                SaveClock req = read(body, SaveClock.class);
                clocks.removeIf(c -> c.userId == id && same(req.Mac, c._Mac) && c._No == req.No);
                return new Reply(OK, "", null);
            }
            case "Clock/ClockList": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(clocks, c -> c.userId == id && same(req.Mac, c._Mac)));
            }
            case "Step/SaveStep": {
                SaveStep req = read(body, SaveStep.class);
                Step s = new Step();
                s._StepID = ++lastId;
                s._UserID = id;
                s._Mac = req.Mac;
                s._StepNumber = req.StepNumber;
                s._Distance = req.Distance;
                s._Calories = req.Calories;
                s._UtcDateTime = req.UtcDateTime;
                put(steps, s, x -> x._UserID + "|" + x._Mac + "|" + time(x._UtcDateTime));
                return new Reply(OK, "", null);
            }
            case "Step/StepList": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(steps, s -> s._UserID == id && same(req.Mac, s._Mac) && within(s._UtcDateTime, req.BeginData, req.EndData)));
            }
            case "Sports/SaveSports": {
                SaveSports req = read(body, SaveSports.class);
                Sport s = new Sport();
                s._SportsID = ++lastId;
                s._UserID = id;
                s._Mac = req.Mac;
                s._Type = req.Type;
                s._Start = req.Start;
                s._Ending = req.Ending;
                s._Step = req.Step;
                s._Distance = req.Distance;
                s._Calories = req.Calories;
                s._SwimArmNumber = req.SwimArmNumber;
                s._SwimmingTimes = req.SwimmingTimes;
                s._PoolLength = req.PoolLength;
                s._ClimbingHeight = req.ClimbingHeight;
                put(sports, s, x -> x._UserID + "|" + x._Mac + "|" + time(x._Start));
                return new Reply(OK, "", s);
            }
            case "Sports/SportsList": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(sports, s -> s._UserID == id && same(req.Mac, s._Mac) && within(s._Start, req.BeginTime, req.EndTime)));
            }
            case "Heart/SaveHeart": {
                SaveHeart req = read(body, SaveHeart.class);
                Heart h = new Heart();
                h._Mac = req.Mac;
                h._Type = req.Type;
                h._HeartValue = req.HeartValue;
                h._UtcDateTime = req.UtcDateTime;
                return new Reply(OK, "", saveHeart(h, id));
            }
            case "Heart/SaveHearts": {
                HeartItems req = read(body, HeartItems.class);
                if (req.Items != null) {
                    for (Heart h : req.Items) {
                        saveHeart(h, id);
                    }
                }
                return new Reply(OK, "", null);
            }
            case "Heart/HeartListByType": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(hearts, h -> h._UserID == id && same(req.Mac, h._Mac) && (req.Type == null || req.Type == h._Type)
                        && within(h._UtcDateTime, req.BeginTime, req.EndTime)));
            }
            case "GPS/SaveGPSMore": {
                GpsItems req = read(body, GpsItems.class);
                if (req.Items != null) {
                    for (Gps g : req.Items) {
                        g._GPSID = ++lastId;
                        g._UserID = id;
                        put(gps, g, x -> x._UserID + "|" + x._Mac + "|" + time(x._UtcDateTime));
                    }
                }
                return new Reply(OK, "", null);
            }
            case "GPS/GPSList": {
                Query req = read(body, Query.class);
                return new Reply(OK, "", where(gps, g -> g._UserID == id && same(req.Mac, g._Mac) && within(g._UtcDateTime, req.BeginTime, req.EndTime)));
            }
            case "Device/Clear": {
                Query req = read(body, Query.class);
                commands.removeIf(c -> c.userId == id && same(req.Mac, c._Mac));
                clocks.removeIf(c -> c.userId == id && same(req.Mac, c._Mac));
                return new Reply(OK, "", null);
            }
            default:
                return null;
        }
    }

    private Heart saveHeart(Heart h, int userId) {
        h._HeartID = ++lastId;
        h._UserID = userId;
        put(hearts, h, x -> x._UserID + "|" + x._Mac + "|" + x._Type + "|" + time(x._UtcDateTime));
        return h;
    }

    private User newUser() {
        User user = new User();
        user._UserID = users.size() + 1;
        users.add(user);
        return user;
    }

    /** A new token for each login; earlier tokens of the user stay valid. */
    private User login(User user) {
        user._Token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user._Token, user);
        return user;
    }

    private User byEmail(String email) {
        for (User u : users) {
            if (!empty(email) && u._Email.equals(key(email))) {
                return u;
            }
        }
        return null;
    }

    /** True if the request carries the pending code of its e-mail; the code is then used up. */
    private boolean useCode(Account req) {
        String code = codes.get(key(req.Email));
        if (code == null || !code.equals(req.EmailCode == null ? null : req.EmailCode.trim())) {
            return false;
        }
        codes.remove(key(req.Email));
        return true;
    }

    private <T> T read(String body, Class<T> type) {
        T t = gson.fromJson(body, type);
        return t != null ? t : gson.fromJson("{}", type);
    }

    /** Adds the record, dropping an earlier one with the same key (the same reading sent again). */
    private static <T> void put(List<T> list, T item, Function<T, String> key) {
        String k = key.apply(item);
        list.removeIf(x -> key.apply(x).equals(k));
        list.add(item);
    }

    /** The records that match, in the order they were kept. */
    private static <T> List<T> where(List<T> list, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        for (T x : list) {
            if (match.test(x)) {
                found.add(x);
            }
        }
        return found;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A request without a MAC lists every MAC of the user. */
    private static boolean same(String wanted, String mac) {
        return empty(wanted) || wanted.equalsIgnoreCase(mac);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or with a 'T') compared as text, both ends included; an absent end is open. */
    private static boolean within(String t, String begin, String end) {
        return t != null && (begin == null || time(t).compareTo(time(begin)) >= 0)
                && (end == null || time(t).compareTo(time(end)) <= 0);
    }

    private static String time(String s) {
        return s == null ? "" : s.trim().replace('T', ' ');
    }

    // ---- reply and records (field names as in the app's models) ----

    static class Reply {
        int State;
        String Message;
        Object Items;

        Reply(int state, String message, Object items) {
            State = state;
            Message = message;
            Items = items;
        }
    }

    static class User {
        int _UserID;
        String _UserName = "";
        String _Email = "";
        int _Active = 1;
        String _Avatar = "";
        int _Gender;
        String _Birthday = "1900-01-01";
        int _Height;
        int _Weight;
        String _DeviceNo = "";
        String _Token;
        String _Bak1 = "1";
        String _Bak2 = "";
        String _Bak3 = "";
        transient String password;
        transient String uid;
    }

    static class Command {
        int _CmdValID;
        String _Mac;
        String _CommandKey;
        String _CmdValue;
        String _CmdDesc;
        transient int userId;
    }

    static class Clock {
        int _ClockID;
        String _Mac;
        int _No;
        int _Switch;
        String _Time;
        int _Repeat;
        int _Delay;
        int _Type;
        transient int userId;
    }

    static class Step {
        int _StepID;
        int _UserID;
        String _Mac;
        int _StepNumber;
        double _Distance;
        double _Calories;
        String _UtcDateTime;
    }

    static class Sport {
        int _SportsID;
        int _UserID;
        String _Mac;
        int _Type;
        String _Start;
        String _Ending;
        int _Step;
        double _Distance;
        double _Calories;
        int _SwimArmNumber;
        int _SwimmingTimes;
        int _PoolLength;
        int _ClimbingHeight;
    }

    static class Heart {
        int _HeartID;
        int _UserID;
        String _Mac;
        int _Type;
        int _HeartValue;
        String _UtcDateTime;
    }

    /** Comes in with the band's int _Direction and goes out as the app's String _Direction. */
    static class Gps {
        int _GPSID;
        int _UserID;
        String _Mac;
        int _Speed;
        String _Latitude;
        String _Longitude;
        int _Height;
        String _Direction;
        String _UtcDateTime;
    }

    // ---- request bodies ----

    static class Account {
        String Email;
        String Password;
        String EmailCode;
        String DeviceNo;
    }

    static class OtherLogin {
        String Uid;
        String Name;
        int Gender;
        String Icon;
    }

    static class Update {
        String UserName;
        Integer Gender;
        String Birthday;
        Integer Height;
        Integer Weight;
        String Avatar;
        String Bak1;
        String Bak2;
    }

    /** MacRequestModel, ClearModel and the list requests (steps use BeginData/EndData). */
    static class Query {
        String Mac;
        Integer Type;
        String BeginData;
        String EndData;
        String BeginTime;
        String EndTime;
    }

    static class SaveCommand {
        String Mac;
        String CommandKey;
        String CmdValue;
        String CmdDesc;
    }

    /** SaveClockModel; DeleteClockModel uses Mac and No. */
    static class SaveClock {
        String Mac;
        int No;
        int Switch;
        String Time;
        int Repeat;
        int Delay;
        int Type;
    }

    static class SaveStep {
        String Mac;
        int StepNumber;
        String UtcDateTime;
        double Distance;
        double Calories;
    }

    static class SaveSports {
        String Mac;
        int Type;
        String Start;
        String Ending;
        int Step;
        double Distance;
        double Calories;
        int SwimArmNumber;
        int SwimmingTimes;
        int PoolLength;
        int ClimbingHeight;
    }

    static class SaveHeart {
        String Mac;
        int Type;
        int HeartValue;
        String UtcDateTime;
    }

    static class HeartItems {
        List<Heart> Items;
    }

    static class GpsItems {
        List<Gps> Items;
    }
}
