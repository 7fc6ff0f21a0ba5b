/*
 * Models one chat message as it passes between the XMPP layer and local storage. The Message
 * constructor decodes an incoming Smack packet: it picks direction and participant from the
 * addresses, unpacks the JSON body through JsonBody, and takes the send time from a delay stamp
 * when there is one. toMessage goes the other way and re-encodes the body with JsonBody.toJson.
 * The current user's id, read from FansApplaction, decides the direction on the way in and the
 * from/to order on the way out. Equality uses the packet id alone, and the extension map is
 * transient.
 */
package com.lanravio.alliance.db.provider;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

public class ChatMessage implements Serializable
{

    private static final long    serialVersionUID = 1L;
    private String               id;
    private String               localPath;
    private String               participantId;
    private String               subject;
    /**
     * Set to true only by the Message constructor when the packet carries a delay stamp; there is
     * no setter.
     */
    private volatile boolean     isDelay          = false;
    private String               body;
    private String               roomId;
    private int                  contentType;
    private long                 sendTime;
    private int                  length;
    private int                  direction;
    /**
     * Kept within 0..4 by setStatus; both constructors leave it at 0, which is Status.PREPARE.
     */
    private int                  status;

    /**
     * Per-message key/value extras that are not serialized; readObject rebuilds the map empty
     * after deserialization.
     */
    private transient HashMap<String, String> extensions = new HashMap<String, String>();

    /**
     * Id of the logged-in user this message belongs to; getOwerId fills it lazily when it is null.
     */
    private String               owerId;

    /**
     * A new outgoing message gets a fresh packet id and the current time; direction and status
     * stay at 0, which are SEND and PREPARE.
     */
    public ChatMessage()
    {
        this.id = Packet.nextID();
        this.sendTime = System.currentTimeMillis();
    }

    /**
     * For TEXT and AT the body goes into the JSON msg field, for other types into url; for example
     * contentType 1 with body "a.jpg" gives type "jpg" with url "a.jpg".
     */
    public String getJsonBody() {
        JsonBody messageBody = new JsonBody(this.contentType, this.body, this.length);
        return messageBody.toJson();
    }

    public ChatMessage(Message message) {
        this.owerId = FansApplaction.getInstance().getUser_2().getId();
        if (message.getType() == Message.Type.chat) {
            String parseBareAddress = StringUtils.parseBareAddress(message.getFrom());
            String parseBareAddress2 = StringUtils.parseBareAddress(message.getTo());
            String id = FansApplaction.getInstance().getUser_2().getId();
            // A null own id, or a sender name different from it, counts as incoming, and the
            // participant is then the sender's bare address; otherwise it is the recipient's bare
            // address.
            if (id == null || !id.equals(StringUtils.parseName(message.getFrom()))) {
                // 是对方发给自己的消息
                this.direction = Direction.RECEIVE;
                this.participantId = parseBareAddress;
            } else {
                // 自己发的
                this.direction = Direction.SEND;
                this.participantId = parseBareAddress2;
            }
        } else if(message.getType() == Message.Type.groupchat){
            this.participantId = message.getFrom();
            this.roomId = StringUtils.parseBareAddress(message.getFrom());
        } else {
            this.participantId = message.getFrom();
        }
        this.status = Status.PREPARE;
        // This constructor keeps the packet's own id instead of generating one, so equals matches
        // the stored copy of the same packet.
        this.id = message.getPacketID();
        // A null body gives null content and leaves body, contentType and length at their
        // defaults; an unparsable body comes back as TEXT with a null msg.
        JsonBody content = JsonBody.fromBody(message.getBody());
        if( content != null ){
            if(content.getTypeId() == ContentType.TEXT || content.getTypeId() == ContentType.AT){
                this.body = content.getMsg();
            } else {
                this.body = content.getUrl();
            }
            this.contentType = content.getTypeId();
            this.length = content.getLength();
        }
        // A stamp in the "jabber:x:delay" extension replaces the local receive time with the
        // original send time and marks the message as delayed.
        DelayInformation dlayExtar = (DelayInformation) message.getExtension("jabber:x:delay");
        if( dlayExtar != null 
                && dlayExtar.getStamp() != null ){
            this.sendTime = dlayExtar.getStamp().getTime();
            this.isDelay = true;
        } else {
            this.sendTime = System.currentTimeMillis();
        }
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
    }

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public String getParticipantId()
    {
        return participantId;
    }

    public void setParticipantId(String participantId)
    {
        this.participantId = participantId;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public boolean isDelay()
    {
        return isDelay;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public int getStatus()
    {
        return status;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public long getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(long sendTime)
    {
        this.sendTime = sendTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Builds an outgoing packet with the same id and the JSON-encoded body.
     */
    public Message toMessage() {
        Message message = new Message();
        message.setPacketID(this.id);
        message.setBody(getJsonBody());
        // Group messages get only an id and a body here; their type and addresses are not set.
        if (!isInChatGroup()) {
            message.setType(Message.Type.chat);
            String id = FansApplaction.getInstance().getUser_2().getId();
            // Own messages go from the user to the participant, and received ones are rebuilt in
            // the reverse order, each address passed through Utils.complateUserJid.
            if (isFromOnwer()) {
                message.setFrom(Utils.complateUserJid(id, true));
                message.setTo(Utils.complateUserJid(this.participantId, true));
            } else {
                message.setFrom(Utils.complateUserJid(this.participantId, true));
                message.setTo(Utils.complateUserJid(id, true));
            }
        }
        return message;
    }

    /**
     * The codes run from 0 to 4 with no gaps, and setStatus relies on that range.
     */
    public interface Status
    {
        int PREPARE = 0;
        int SENT    = 1;
        int REACHED = 2;
        int READ    = 3;
        int FAILED  = 4;
    }

    public void setStatus(int status)
    {
        // Rejects any code outside the Status constants, for example 5 or -1.
        if (status < 0 || status > 4) {
            throw new IllegalArgumentException("staus code error " + status);
        }
        this.status = status;
    }

    public interface Direction
    {
        int SEND = 0;
        int RECEIVE = 1;
    }

    /**
     * Each value is also the index of its wire name in JsonBody.types.
     */
    public interface ContentType
    {
        int TEXT = 0;
        int IMAGE = 1;
        int VOICE = 2;
        int AT = 3;
    }

    /**
     * The JSON wire form of a message body; Gson writes length, type, msg and url as its keys.
     */
    public static class JsonBody{
        private static final Gson gson = new GsonBuilder().create();
        /**
         * The index equals the ContentType value, so "jpg" is IMAGE (1).
         */
        public static final String[] types = new String[]{ "txt", "jpg", "voice", "at" };
        private int length;
        private String type;
        private String msg;
        private String url;

        /**
         * Returns null for a null body; a parse failure is printed and replaced by a TEXT body
         * with no content and length 0.
         */
        public static JsonBody fromBody(String body){
            JsonBody jsonBody;
            try {
                jsonBody = body == null ? null : gson.fromJson(body, JsonBody.class);
            } catch(Exception e){
                e.printStackTrace();
                jsonBody = new JsonBody(0, null, 0);
            }
            return jsonBody;
        }

        public JsonBody(int typeId, String content, int length) {
            super();
            // 0 and 3 are TEXT and AT, which carry their content in msg; every other type carries
            // a url.
            if(typeId == 0 || typeId == 3){
                this.msg = content;
            } else {
                this.url = content;
            }
            // typeId must be 0..3, because any other value indexes past types and throws
            // ArrayIndexOutOfBoundsException.
            this.type = types[mapping(typeId)];
            this.length = length;
        }

        /**
         * Returns typeId unchanged, so the ContentType value is used as the array index.
         */
        private int mapping(int typeId){
            return typeId;
        }

        public String getType() {
            return type;
        }

        public int getLength() {
            return length;
        }

        /**
         * An unknown or missing type string falls through to 3, which is AT.
         */
        public int getTypeId(){
            if(types[0].equals(type)){
                return 0;
            }
            if(types[1].equals(type)){
                return 1;
            }
            if(types[2].equals(type)){
                return 2;
            }
            return 3;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }

        public String toJson(){
            return JsonBody.gson.toJson(this);
        }
    }

    /**
     * roomId is set only by the groupchat branch of the constructor or by setRoomId.
     */
    public boolean isInChatGroup() {
        return this.roomId != null;
    }

    /**
     * Field initializers do not run when a Serializable object is read back, so without this step
     * extensions would be null after deserialization and every extension call would throw.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.extensions = new HashMap<String, String>();
    }

    /**
     * Extensions exist only in memory and are lost when the message is serialized.
     */
    public void removeExtension(String key) {
        this.extensions.remove(key);
    }

    public void addExtension(String key, String value) {
        this.extensions.put(key, value);
    }

    public String getExtension(String key) {
        return this.extensions.get(key);
    }

    /** The magic expression's id, 0 when the message has none or it is not a number. */
    public int getMagicId() {
        // A missing key passes null to parseInt, which also throws NumberFormatException, so it is
        // handled like a non-numeric value.
        try {
            return Integer.parseInt(getExtension("magic_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keys for the extension map; MAGIC_ID is the same literal that getMagicId reads.
     */
    public interface Extension
    {
        String ID = "id";
        String NICK = "nick";
        String AVATAR = "avatar";
        String SEND_TIME = "time";
        String MAGIC_ID = "magic_id";
        String ROLE_ID = "roleid";
        String IS_VIP = "isVip";
        String PROGRESS = "progress";
    }

    public boolean isFromOnwer() {
        return this.direction == Direction.SEND;
    }



    /**
     * Hashes only id, matching equals, so two messages with the same packet id count as one in a
     * set, whatever their content.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * True when the participant equals a fixed id, or, for room messages only, when the resource
     * part of the participant address equals a fixed value.
     */
    public boolean isFromServer() {
        boolean flag = (this.participantId != null && this.participantId.equals("ay131227195443435850z"));
        if (!flag && isInChatGroup()) {
            flag = (this.participantId != null && "100000".equals(StringUtils.parseResource(this.participantId)));
        }
        return flag;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatMessage other = (ChatMessage) obj;
        if (id == null)
        {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }

    public boolean isAt() {
        return this.contentType == ContentType.AT;
    }

    /**
     * Package-private; falls back to the current user's id when none was stored and caches it.
     */
    String getOwerId() {
        if (this.owerId == null) {
            this.owerId = FansApplaction.getInstance().getUser_2().getId();
        }
        return this.owerId;
    }

    void setOwerId(String owerId) {
        this.owerId = owerId;
    }
}
