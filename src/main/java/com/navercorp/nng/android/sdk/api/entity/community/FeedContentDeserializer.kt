/*
 * Parses a JSON object into FeedContent: the "contentType" name selects a content class, and the
 * "content" member is parsed as that class.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import a.b.a.a.b.i0.j.a_2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class FeedContentDeserializer : JsonDeserializer<FeedContent> {
	override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FeedContent {
		// A null element throws here.
		val jsonObject = json!!.asJsonObject
		// An unknown name makes valueOf throw, and reordering ContentType's constants changes
		// which class each name maps to.
		val contentType = jsonObject["contentType"].asString
		// Content class is picked by the position of the constant in ContentType
		val feedContent = when (ContentType.valueOf(contentType).ordinal) {
			0 -> a_2.b.fromJson(jsonObject["content"], TextContent::class.java)
			1 -> a_2.b.fromJson(jsonObject["content"], PhotoContent::class.java)
			2 -> a_2.b.fromJson(jsonObject["content"], VideoContent::class.java)
			3 -> a_2.b.fromJson(jsonObject["content"], SnipetContent::class.java)
			else -> null
		}
		// Positions beyond 3 leave the content null.
		return FeedContent(feedContent, contentType, 0)
	}
}
