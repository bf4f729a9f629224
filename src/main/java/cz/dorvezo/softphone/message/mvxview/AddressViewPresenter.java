/*
 * Looks up an existing one-to-one conversation for a set of recipient URIs. Each URI is turned
 * into a stream party's generic URI, and streams involving those parties are fetched. The first
 * non-group stream whose other parties cover every URI is returned. The result is null when there
 * are no recipients, the fetch returns nothing, or no stream qualifies.
 */
package cz.dorvezo.softphone.message.mvxview;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.softphone.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddressViewPresenter
{
	public EventStream loadUserStream(List<String> recipientsList)
	{
		List<String> partyUris = new ArrayList<>();
		for(String uri: recipientsList)
		{
			StreamParty party = Utils.getStreamParty(uri, null);
			partyUris.add(party.genericUri);
		}
		if (partyUris.size() > 0)
		{
			StreamQuery query = new StreamQuery();
			query.withParties = partyUris.toArray(new String[partyUris.size()]);
			StreamFetchResult fetch = Instance.Events.fetch(query);
			// The fetch result may be null, so the loop condition guards it before reading the
			// streams.
			for(int i = 0; fetch != null && i < fetch.streams.length; i++)
			{
				EventStream stream = fetch.streams[i];
				if (!stream.isGroupStream())
				{
					if (matchUserStream(partyUris, stream))
					{
						return stream;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @param partyUris list of uris to match.
	 * @param stream   to search in
	 * @return true if all uris from list matched in the stream as the stream parties.
	 */
	private boolean matchUserStream(Collection<String> partyUris, EventStream stream)
	{
		// Counts parties other than the own one whose URI is in the list. Parties outside the list
		// are not counted, so a stream with me, a, b and c still matches [a, b]. A URI listed
		// twice needs two matching parties.
		int match = 0;

		for (int p = 0; p < stream.getStreamPartyCount(); ++p)
		{
			StreamParty party = stream.getStreamParty(p);
			// skip own party
			if (party.hasAttribute("isMe"))
			{
				continue;
			}

			if (partyUris.contains(party.genericUri))
			{
				++match;
			}
		}
		return match == partyUris.size();
	}
}
