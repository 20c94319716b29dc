// Stand-in for the live SDK's constants (com.baijiahulian.livecore.context.LPConstants): small working replacement.
package com.baijiahulian.livecore.context;

import com.google.gson.annotations.SerializedName;

public class LPConstants {

    // Web API and master-server hosts, indexed by LPDeployType.getType(). The live platform stand-in runs on
    // this machine: the defaults come from the system properties below, and a test may put its server's
    // address into the arrays before entering a room.
    public static final String[] HOSTS_WEB = {
            System.getProperty("livecore.host.web", "http://localhost:8091/"),
            System.getProperty("livecore.host.web", "http://localhost:8091/"),
            System.getProperty("livecore.host.web", "http://localhost:8091/")};
    public static final String[] HOSTS_MASTER = {
            System.getProperty("livecore.host.master", "ws://localhost:8092"),
            System.getProperty("livecore.host.master", "ws://localhost:8092"),
            System.getProperty("livecore.host.master", "ws://localhost:8092")};

    public enum LPDeployType {
        Test(0), Beta(1), Product(2);
        private final int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserType {
        @SerializedName("0") Student(0),
        @SerializedName("1") Teacher(1),
        @SerializedName("2") Assistant(2),
        @SerializedName("3") Visitor(3);
        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPEndType {
        @SerializedName("0") PC(0),
        @SerializedName("1") iOS(1),
        @SerializedName("2") Android(2),
        @SerializedName("3") Web(3);
        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserState {
        @SerializedName("0") Online,
        @SerializedName("1") Offline
    }

    public enum LPRoomType {
        @SerializedName("0") Single(0),
        @SerializedName("1") Multi(1),
        @SerializedName("2") SmallGroup(2);
        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPMediaType {
        @SerializedName("0") Video,
        @SerializedName("1") Audio
    }

    public enum LPSpeakState {
        @SerializedName("0") Free,
        @SerializedName("1") Limit
    }

    public enum LPResolutionType {
        LOW, HIGH
    }

    // Whiteboard shape names as the room server carries them.
    public enum ShapeType {
        @SerializedName("doodle") Doodle,
        @SerializedName("text") Text,
        @SerializedName("rectangle") Rect,
        @SerializedName("arrow") Arrow,
        @SerializedName("point") Point
    }
}
