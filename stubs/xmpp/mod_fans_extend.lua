-- Stand-in for the app's own chat-server extensions (the maker's server can't be had).
-- Loaded on the VirtualHost and on the MUC component by prosody.cfg.lua; answers for real:
--   im:extend:register IQ  creates the account (username -> a new numeric user id) or reports the conflict
--                          (with the user's union)
--   fs:post IQ             delivers a reply notice (message with the fs:post extension) to the post's author,
--                          filled from the post and reply
--   fs:warn IQ             a system warning message to the user
--   fs:room IQ             posts a system line (nick 100000) into the union room
--   muc#admin "subchief"   a room affiliation (stored as admin + flag), shown as affiliation="subchief"
--   muc#admin "owner"      passes the chief's place on: the granting owner becomes a member
--   follow subscriptions   accepted at once on the followed user's behalf
--   official account       100000@<domain> exists
-- What the backend holds (profiles, roles, posts and replies) comes from the card the backend stand-in
-- writes for each user into fans_backend/<user id>.json in this data folder.
local st = require "util.stanza";
local jid = require "util.jid";
local json = require "util.json";
local new_id = require "util.id".medium;
local um = require "core.usermanager";
local resourceprep = require "util.encodings".stringprep.resourceprep;

local host = module.host;

-- A chat body as the client writes it (ChatMessage.JsonBody).
local function text_body(text)
	return json.encode({ type = "txt", msg = text or "", length = 0 });
end

local function now_ms()
	return tostring(math.floor(os.time() * 1000));
end

-- The backend's card of a user: nick, avatar, is_vip, union_id, roles (by union room) and replies (the
-- reply notice's attributes by reply id); empty when the backend wrote none.
local function card(userid)
	local f = userid and io.open(prosody.paths.data .. "/fans_backend/" .. userid .. ".json");
	if not f then return {}; end
	local text = f:read("*a");
	f:close();
	return json.decode(text) or {};
end

-- The <query/> child of a request IQ (the app sends some of them as type get), when it has the given namespace.
local function query_of(stanza, xmlns)
	local q = stanza.tags[1];
	if (stanza.attr.type == "set" or stanza.attr.type == "get") and q and q.name == "query" and q.attr.xmlns == xmlns then
		return q;
	end
end

if module:get_host_type() ~= "component" then
	local platform_store = module:open_store("fans_platform");
	local profile_store = module:open_store("fans_profile");
	local seq_store = module:open_store("fans_seq");
	local presence = module:depends("presence");

	local OFFICIAL = "100000";
	if not um.user_exists(OFFICIAL, host) then
		um.create_user(OFFICIAL, require "util.id".long(), host);
	end

	local function next_user_id()
		local seq = seq_store:get("next") or { n = 100001 };
		local n = seq.n;
		while um.user_exists(tostring(n), host) do n = n + 1; end
		seq_store:set("next", { n = n + 1 });
		return tostring(n);
	end

	local function handle_register(event)
		local origin, stanza = event.origin, event.stanza;
		local q = query_of(stanza, "im:extend:register");
		if not q then
			origin.send(st.error_reply(stanza, "modify", "bad-request"));
			return true;
		end
		local name, password = q.attr.username, q.attr.password;
		if not name or name == "" or not password or password == "" then
			origin.send(st.error_reply(stanza, "modify", "not-acceptable", "username and password required"));
			return true;
		end
		local known = platform_store:get(name);
		local reply = st.reply(stanza);
		if known and um.user_exists(known.userid, host) then
			local profile = profile_store:get(known.userid) or {};
			reply.attr.type = "error";
			reply:tag("query", { xmlns = "im:extend:register", username = known.userid, userid = known.userid,
				conflict = "true", is_up = profile.is_up or "0", union_id = card(known.userid).union_id }):up()
				:tag("error", { type = "cancel" })
				:tag("conflict", { xmlns = "urn:ietf:params:xml:ns:xmpp-stanzas" }):up():up();
			origin.send(reply);
			return true;
		end
		local userid = next_user_id();
		local ok, err = um.create_user(userid, password, host);
		if not ok then
			origin.send(st.error_reply(stanza, "wait", "internal-server-error", err));
			return true;
		end
		platform_store:set(name, { userid = userid });
		profile_store:set(userid, { is_up = "0" });
		module:log("info", "registered %s as %s", name, userid);
		reply:tag("query", { xmlns = "im:extend:register", username = userid, userid = userid,
			conflict = "false", is_up = "0" });
		origin.send(reply);
		return true;
	end
	module:hook("stanza/iq/im:extend:register:query", handle_register); -- before login
	module:hook("iq/host/im:extend:register:query", handle_register);   -- after login

	-- A profile counts as complete once the account has signed in (the app signs in after it).
	module:hook("authentication-success", function(event)
		local username = event.session.username;
		local profile = profile_store:get(username);
		if profile and profile.is_up ~= "1" then
			profile.is_up = "1";
			profile_store:set(username, profile);
		end
	end);

	-- The user an IQ is addressed to (an IQ to one's own JID arrives with no 'to').
	local function target_of(event)
		local to = event.stanza.attr.to;
		if to then return jid.bare(to); end
		return event.origin.username and (event.origin.username .. "@" .. host);
	end

	local function deliver(to_bare, message)
		message.attr.from, message.attr.to = host, to_bare;
		module:send(message);
	end

	local function handle_warn(event)
		local origin, stanza = event.origin, event.stanza;
		local q = query_of(stanza, "fs:warn");
		if not q then return; end
		local to = q.attr.user_id and q.attr.user_id ~= "" and (q.attr.user_id .. "@" .. host) or target_of(event);
		if not um.user_exists(jid.node(to), host) then
			origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
			return true;
		end
		deliver(to, st.message({ type = "normal", id = new_id() }):tag("body"):text(text_body(q.attr.msg)):up());
		origin.send(st.reply(stanza));
		return true;
	end

	local function handle_post(event)
		local origin, stanza = event.origin, event.stanza;
		local q = query_of(stanza, "fs:post");
		if not q then return; end
		local to = target_of(event);
		if not um.user_exists(jid.node(to), host) then
			origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
			return true;
		end
		local replier = jid.node(stanza.attr.from or "") or origin.username;
		local attr = {};
		for k, v in pairs((card(replier).replies or {})[q.attr.replyid or ""] or {}) do attr[k] = tostring(v); end
		attr.xmlns, attr.postid, attr.replyid, attr.channelID = "fs:post", q.attr.postid, q.attr.replyid, q.attr.channelid;
		attr.newflag, attr.replyUserID = q.attr.newflag, replier;
		attr.replyTime = attr.replyTime or os.date("%Y-%m-%d %H:%M:%S");
		deliver(to, st.message({ type = "normal", id = new_id() }):tag("query", attr):up());
		origin.send(st.reply(stanza));
		return true;
	end

	for _, kind in ipairs({ "bare", "self" }) do
		module:hook("iq/" .. kind .. "/fs:warn:query", handle_warn);
		module:hook("iq/" .. kind .. "/fs:post:query", handle_post);
	end
	-- Addressed to a connected resource: answer here instead of passing it to the client.
	module:hook("iq/full", function(event)
		local q = event.stanza.tags[1];
		local xmlns = q and q.attr.xmlns;
		if xmlns == "fs:warn" then return handle_warn(event); end
		if xmlns == "fs:post" then return handle_post(event); end
	end, 10);

	-- Follows: a subscription request to a local user is approved at once on that user's behalf.
	module:hook("presence/bare", function(event)
		local stanza = event.stanza;
		if stanza.attr.type ~= "subscribe" or not stanza.attr.from then return; end
		local to_bare, from_bare = jid.bare(stanza.attr.to), jid.bare(stanza.attr.from);
		if jid.host(to_bare) ~= host or not um.user_exists(jid.node(to_bare), host) then return; end
		module:add_timer(0, function()
			presence.handle_outbound_presence_subscriptions_and_probes(prosody.hosts[host],
				st.presence({ from = to_bare, to = from_bare, type = "subscribed" }), to_bare, from_bare);
		end);
	end, 10);

	-- Signed in again elsewhere with the same resource: the old session gets a bare <conflict/> stream
	-- error, without prosody's <text/> (the app's Smack takes the last child element as the error code).
	module:hook("pre-resource-bind", function(event)
		local session = event.session;
		local user = prosody.hosts[host].sessions[session.username];
		local old = user and user.sessions[resourceprep(event.resource or "", true) or ""];
		if old and old ~= session then
			old:close({ condition = "conflict" });
		end
	end);
	return;
end

-- MUC component: union rooms.
local muc = module:depends("muc");
local parent = host:gsub("^[^.]*%.", "");

local function is_subchief(room, bare)
	local data = room._affiliation_data[bare];
	return room:get_affiliation(bare) == "admin" and data and data.subchief or false;
end

-- Union role ids: 1 chief (owner), 2 subchief, 3 admin, 4 member.
local function role_id(room, bare)
	local aff = room:get_affiliation(bare);
	if aff == "owner" then return "1"; end
	if is_subchief(room, bare) then return "2"; end
	if aff == "admin" then return "3"; end
	return "4";
end

-- Presence items show the subchief affiliation.
local room_mt = muc.room_mt;
local build_item_list = room_mt.build_item_list;
function room_mt:build_item_list(occupant, x, ...)
	build_item_list(self, occupant, x, ...);
	if is_subchief(self, occupant.bare_jid) then
		for _, item in ipairs(x.tags) do
			if item.name == "item" then item.attr.affiliation = "subchief"; end
		end
	end
	return x;
end
module:hook("module-unloaded", function(event)
	if event.module == module.name then room_mt.build_item_list = build_item_list; end
end);

-- Any other affiliation change drops the subchief flag.
module:hook("muc-pre-set-affiliation", function(event)
	if event.data and event.data.subchief then return; end
	local data = event.room._affiliation_data[event.jid];
	if data and data.subchief then
		local copy = {};
		for k, v in pairs(data) do if k ~= "subchief" then copy[k] = v; end end
		event.room._affiliation_data[event.jid] = next(copy) and copy or nil;
	end
end);

module:hook("iq-set/bare/http://jabber.org/protocol/muc#admin:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local room = muc.get_room_from_jid(jid.bare(stanza.attr.to));
	local item = stanza.tags[1].tags[1];
	if not room or not item or not item.attr.jid or item.attr.role then return; end
	local actor, target, aff = stanza.attr.from, jid.bare(item.attr.jid), item.attr.affiliation;
	local ok, errtype, err;
	if aff == "subchief" then
		if room:get_affiliation(actor) ~= "owner" then
			ok, errtype, err = nil, "cancel", "not-allowed";
		else
			ok, errtype, err = room:set_affiliation(actor, target, "admin", item:get_child_text("reason"), { subchief = true });
		end
	elseif aff == "owner" and room:get_affiliation(actor) == "owner" and target ~= jid.bare(actor) then
		-- passing on the chief's place: the granter becomes a member
		ok, errtype, err = room:set_affiliation(actor, target, "owner", item:get_child_text("reason"));
		if ok then
			ok, errtype, err = room:set_affiliation(true, jid.bare(actor), "member");
		end
	elseif is_subchief(room, jid.bare(actor)) and (aff == "admin" or aff == "member" or aff == "none")
		and room:get_affiliation(target) ~= "owner" and not is_subchief(room, target) then
		-- a subchief appoints and dismisses admins and members
		ok, errtype, err = room:set_affiliation(true, target, aff, item:get_child_text("reason"));
	else
		return; -- the standard rules apply
	end
	room:save(true);
	origin.send(ok and st.reply(stanza) or st.error_reply(stanza, errtype, err));
	return true;
end, 10);

-- Each line carries its sender's card (usr:info) for the other members, from the backend's card.
module:hook("muc-occupant-groupchat", function(event)
	local room, occupant, stanza = event.room, event.occupant, event.stanza;
	local usr = stanza:get_child("usr", "usr:info");
	if not usr then
		usr = st.stanza("usr", { xmlns = "usr:info" });
		stanza:add_direct_child(usr);
	end
	local nick = jid.resource(occupant.nick);
	local who = card(nick);
	usr.attr.id = nick;
	usr.attr.nick = who.nick or usr.attr.nick or nick;
	usr.attr.avatar = who.avatar or usr.attr.avatar;
	usr.attr.time = now_ms();
	usr.attr.role_id = who.roles and who.roles[jid.node(room.jid)] or role_id(room, occupant.bare_jid);
	usr.attr.is_vip = who.is_vip or usr.attr.is_vip or "0";
end, 10);

-- RoomMessageIQ: a system line from the official account (nick 100000) in the union room.
module:hook("iq-set/bare/fs:room:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local q = stanza.tags[1];
	local room = muc.get_room_from_jid(jid.bare(stanza.attr.to));
	if jid.host(stanza.attr.from or "") ~= parent then
		origin.send(st.error_reply(stanza, "cancel", "not-allowed"));
		return true;
	end
	if not room or not q.attr.msg or q.attr.msg == "" then
		origin.send(st.error_reply(stanza, "cancel", room and "bad-request" or "item-not-found"));
		return true;
	end
	room:broadcast_message(st.message({ type = "groupchat", from = room.jid .. "/100000", id = new_id() })
		:tag("body"):text(text_body(q.attr.msg)):up()
		:tag("usr", { xmlns = "usr:info", id = "100000", nick = "Fans部落", time = now_ms(), role_id = "4", is_vip = "0" }):up());
	origin.send(st.reply(stanza));
	return true;
end);
