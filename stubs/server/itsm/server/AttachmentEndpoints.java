/*
 * Part of the ITSM server stand-in: uploaded files, the attachment records of requests, downloads,
 * and the client package that the app's update check downloads.
 */
package itsm.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AttachmentEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientExecute!fileUpload.action", call -> {
			String path = "/upload/" + (store.map("files").size() + 1) + "/" + call.get("fileName");
			store.map("files").put(path, call.file);
			return path;
		});
		server.route("eventAttachment!saveEventAttachment.action", call -> {
			attach(store, call.get("eno"), call.get("eventType"), call.get("attachmentStr"), call.user);
			return true;
		});
		server.route("client!queryAttachment.action", call -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> attachment : store.list("attachments")) {
				if (Store.num(attachment.get("eno")).equals(call.get("eventAttaDTO.eno"))
						&& attachment.get("eventType").equals(call.get("eventAttaDTO.eventType"))) {
					found.add(attachment);
				}
			}
			return found;
		});
		server.route("client!deleteAttachment.action", call -> {
			for (String aid : call.get("ids").split(",")) {
				store.list("attachments").removeIf(a -> Store.num(a.get("aid")).equals(aid.trim())
						&& Store.num(a.get("eno")).equals(call.get("eno")));
			}
			return true;
		});
		server.route("attachment!download.action", call -> {
			Map<String, Object> attachment = store.find("attachments", "aid", call.get("downloadAttachmentId"));
			return attachment == null ? null : store.map("files").get(attachment.get("url"));
		});
		server.route("client!download.action", call -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(String.valueOf(store.get("version")).getBytes(StandardCharsets.UTF_8));
			}
			return bytes.toByteArray();
		});
	}

	/** Records each "name==path==size" entry of an attachment string ("-s-" after each) on the event. */
	static void attach(Store store, Object eno, String eventType, String attachmentStr, String creator) {
		if (attachmentStr == null) {
			return;
		}
		for (String entry : attachmentStr.split("-s-")) {
			String[] parts = entry.split("==");
			if (parts.length < 3) {
				continue;
			}
			Map<String, Object> attachment = new LinkedHashMap<String, Object>();
			attachment.put("aid", store.nextId("attachments", "aid"));
			attachment.put("eno", Long.valueOf(Store.num(eno)));
			attachment.put("eventType", eventType);
			attachment.put("attachmentName", parts[0]);
			attachment.put("url", parts[1]);
			attachment.put("size", (long) Double.parseDouble(parts[2]));
			attachment.put("creator", creator);
			attachment.put("createTime", Store.now());
			store.list("attachments").add(attachment);
		}
	}
}
