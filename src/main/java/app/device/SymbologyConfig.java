package app.device;

import app.buffer.Channel.Status;

/**
 * Actor that keeps per-symbology enabled flags in a device XML config and answers get/set settings
 * requests; every method returns a status code checked with Status.isSuccess.
 */
final class SymbologyConfig extends BaseState
{
   protected Device device = new Device();// SDK device object
   String path = "";	// appended to the config key
   String guid;
   /**
    * Seed document loaded on first use; enableSymbologies fills the empty Symbologies list, so
    * renaming tags here must match rootTag, listTag and itemTag.
    */
   String configXml =
      "<ConfigDevice>\n" +
         "<Symbologies>\n" +
         "</Symbologies>\n" +
         "</ConfigDevice>\n";
   String rootTag = "ConfigDevice";
   String listTag = "Symbologies";
   String itemTag = "Symbology";//xml used by all symbologies
   String statusTag = "Status";
   /**
    * Status attribute is compared as text, so only exactly "1" reads as enabled; any other stored
    * value reads as disabled.
    */
   String trueValue = "1";
   String falseValue = "0";
   /**
    * Looks up p_buffInfo.symbologyId and fills p_parserState[0] with a get-settings response
    * (token 5); p_buffInfo.state is overwritten from the stored Status attribute.
    */
   protected long readSettings(BufferInfo p_buffInfo, ParserState[] p_parserState)
   {
      Node[] p_nListOfSymbologies = new Node[1];
      Node[] p_nItem = new Node[1];
      String[] p_strValue = new String[1];
      Flag p_fFound = new Flag(false);
      long status;
      boolean fFound=false;

      // Validate parameters
      // Validate buffer pointers
      status = (p_parserState == null) ? -18L : 0L;

      if (Status.isSuccess(status))
      {
         // Get Node of list of symbologies
         status = openSymbologiesNode(p_nListOfSymbologies);
      }

      if (Status.isSuccess(status))
      {
         if (Status.isSuccess(status))
         {
            // Find the symbology with the requested id
            status = device.findNode(p_nListOfSymbologies[0], itemTag, p_buffInfo.symbologyId, p_fFound, p_nItem);
         }
         // Save found flag passed back for use on function return
         fFound = p_fFound.get();
         // fFound is true only when findNode located the id; a missing id becomes status -17 and no
         // response is built.
         if (Status.isSuccess(status))
         {
            if (fFound)
            {	// Found symbology node
               if (Status.isSuccess(status))
               {
                  // Get status of symbology
                  status = device.getAttribute(p_nItem[0], statusTag, p_strValue, 16);
               }
               if (Status.isSuccess(status))
               {	// Obtained status of attribute
                  // A null or unexpected attribute value yields state 0 rather than an error.
                  if (trueValue.equals(p_strValue[0]))
                  {
                     p_buffInfo.state = 1;
                  }
                  else
                  {
                     p_buffInfo.state = 0;
                  }
               }
            }
            else
            {	// Return error to indicate symbology not found
               status = -17L;
            }
         }
      }
      // Send retrieved settings response to actor which requested it
      // Check if response was created
      if (Status.isSuccess(status))
      {
         // Format response
         p_parserState[0] = new ParserState();
         // Specify type of response as a get settings
         p_parserState[0].header.token = 5;
         // Send the status of the get setting operation
         p_parserState[0].header.status = (fFound) ?
            0 : (-17);
         // Specify symbology as the target
         p_parserState[0].message.target = 7798788;
         // Specify the source
         p_parserState[0].message.source = 7;
         // Copy the settings of the symbology
         p_parserState[0].message.settings.symbologyId = p_buffInfo.symbologyId;
         // count is echoed from the request unchanged, not derived from the config.
         p_parserState[0].message.settings.count = p_buffInfo.count;
         p_parserState[0].message.settings.state = p_buffInfo.state;
      }
      return (status);
   }

   /**
    * Appends one StateMessage per Symbology child to p_alList, walking children by index from 0
    * until getChildAt fails; running out of children ends the loop with the last good status, so
    * an empty list returns success with nothing added.
    */
   protected long sendSymbologies(AttributeList p_alList)
   {
      Node[] p_nListOfSymbologies = new Node[1];
      Node[] p_nItem = new Node[1];
      String[] p_strValue = new String[0];
      long[] ulSymbologyId = new long[1];
      int ix=0;
      long status = 0L;

      // Initialize symbology id holder
      ulSymbologyId[0] = 0L;

      // Validate parameters
      // Validate buffer pointers
      status = (p_alList == null) ? -18L : 0L;

      if (Status.isSuccess(status))
      {
         // Allocate value holding class instance
         p_strValue = new String[1];
      }

      if (Status.isSuccess(status))
      {
         // Get Node of list of symbologies
         status = openSymbologiesNode(p_nListOfSymbologies);
      }

      // Loop until an error occurs or no more symbologies are found
      while (Status.isSuccess(status))
      {
         // Get the Nth symbology in list
         if (!Status.isSuccess(device.getChildAt(p_nListOfSymbologies[0], ix++, itemTag, p_nItem)))
         {
            // This break is the normal exit; a failure from getNodeId, getAttribute or add instead
            // ends the loop through status and is returned.
            break;
         }
         if (Status.isSuccess(status))
         {
            // Get id of the symbology node
            status = device.getNodeId(p_nItem[0], ulSymbologyId);
         }
         if (Status.isSuccess(status))
         {
            // Get status of symbology
            status = device.getAttribute(p_nItem[0], statusTag, p_strValue, 64);
         }

         // Describe each symbology and its enabled state
         if (Status.isSuccess(status))
         {
            StateMessage message = new StateMessage();
            message.target = 7798788;
            message.source = 7;
            BufferInfo buffInfo = message.settings;
            // Node ids are read as long but narrowed to int, so ids above Integer.MAX_VALUE would
            // wrap.
            buffInfo.symbologyId = (int)ulSymbologyId[0];
            buffInfo.count = 1;
            buffInfo.state = trueValue.equals(p_strValue[0]) ? 1:0;
            // Append symbology to attribute list passed into function
            if (Status.isSuccess(status))
            {
               status = p_alList.addTail(message);
            }
         }
      }
      return (status);
   }

   /**
    * Selects ConfigDevice/Symbologies from the document root; p_pnListOfSymbologies[0] receives the
    * node and callers rely on it before any child lookup.
    */
   protected long openSymbologiesNode(Node[] p_pnListOfSymbologies)
   {
      String strXPath = rootTag + "/" + listTag;
      long status = 0L;

      // Get XML Node of list of symbologies
      if (Status.isSuccess(status))
      {
         status = device.selectNode(null, strXPath, true, p_pnListOfSymbologies);
      }
      return (status);
   }

   /**
    * Persists the XML under a key built from a 2048-sized buffer plus path, and returns the
    * status of device.save.
    */
   protected long saveConfig()
   {
      String[] p_strKey = null;
      long status = 0L;

      // Allocate a string for the key to store/retrieve
      if (Status.isSuccess(status))
      {
         p_strKey = new String[1];
      }

      // Compute a key to store or retrieve
      if (Status.isSuccess(status))
      {
         status = Buffers.allocate(p_strKey, 2048);
      }
      if (Status.isSuccess(status))
      {
         p_strKey[0] = p_strKey[0] + path;
         // Update the XML file with the requested set of symbologies
         status = device.save(p_strKey[0], getKey());
      }
      return (status);
   }

   /**
    * Sets the Status attribute of the requested symbology and saves the file, then fills a
    * set-settings response (token 4); unlike readSettings the response carries no settings body.
    */
   protected long writeSettings(BufferInfo p_buffInfo, ParserState[] p_rspState)
   {
      Node[] p_nListOfSymbologies = new Node[1];
      Node[] p_nItem = new Node[1];
      String[] p_strValue = new String[1];
      Flag p_fFound = new Flag(false);
      long status;
      boolean fFound = false;

      // Validate parameters
      // Validate buffer pointers
      status = (p_rspState == null) ? -18L : 0L;

      if (Status.isSuccess(status))
      {
         // Get Node of list of symbologies
         status = openSymbologiesNode(p_nListOfSymbologies);
      }

      if (Status.isSuccess(status))
      {
         if (Status.isSuccess(status))
         {
            // Find the symbology with the requested id
            status = device.findNode(p_nListOfSymbologies[0], itemTag, p_buffInfo.symbologyId, p_fFound, p_nItem);
         }
         // Save found flag passed back for use on function return
         fFound = p_fFound.get();
         if (Status.isSuccess(status))
         {
            // Only state 1 enables; 0, 2 or negative values all write falseValue.
            if (fFound)
            {	// Found symbology node
               // Update status of symbology
               if (Status.isSuccess(status))
               {
                  // Compute state
                  if (p_buffInfo.state == 1)
                  {
                     p_strValue[0] = trueValue;
                  }
                  else
                  {	// Any other state disables the symbology
                     p_strValue[0] = falseValue;
                  }
                  // Write new state
                  status = device.setAttribute(p_nItem[0], statusTag, p_strValue[0], p_strValue[0].length());
               }
               // Save changes to the symbology list
               if (Status.isSuccess(status))
               {
                  // Saving happens per write, so each successful set rewrites the whole config.
                  status = saveConfig();
               }
            }
            else
            {	// Return error to indicate symbology not found
               status = -17L;
            }
         }
      }

      // Acknowledge settings changed
      // Allocate response instance
      if (Status.isSuccess(status))
      {
         // Response is only allocated after the save succeeded, so a failed write leaves
         // p_rspState[0] untouched.
         p_rspState[0] = new ParserState();
         if (p_rspState[0] == null)
         {
            status = -2L;
         }
      }
      if (Status.isSuccess(status))
      {
         // Specify set settings response
         p_rspState[0].header.token = 4;
         // Specify success for response
         p_rspState[0].header.status = (fFound) ?
            0 : (-17);
         // Specify target of response
         p_rspState[0].message.target = 7798788;
         // Specify source of response
         p_rspState[0].message.source = 0;
      }
      return (status);
   }

   @Override
   public long decrement()
   {
      return(0);
   }
   @Override
   public long reset()
   {
      long status;
      status = Diagnostics.check(super.reset(), "super.Deinitialize()");
      return (status);
   }
   /**
    * Handles get requests for target 7798788 only; other targets return -15 so the caller can
    * route elsewhere. p_reqState is dereferenced without a null test.
    */
   @Override
   public long process(ParserState p_reqState, int ulProcessFlags, Flag p_fEndActions, ParserState[] p_rspState)
   {
      long status;
      // Validate parameters
      // Validate buffer pointers
      status = ((p_fEndActions != null) && (p_rspState != null)) ? 0L : -18L;

      // Verify symbology id corresponds with this actor
      if (Status.isSuccess(status))
      {
         if (p_reqState.message.target == 7798788)
         {
            // Forward the settings request to the symbology list
            if (Status.isSuccess(status))
            {
               status = readSettings(p_reqState.message.settings, p_rspState);
            }

            // transactionId is copied after readSettings so the reply matches the request;
            // p_fEndActions is set only on success.
            if (Status.isSuccess(status))
            {
               // Apply identifier of request to the response
               p_rspState[0].message.transactionId = p_reqState.message.transactionId;
               // Indicate successful processing of action
               p_fEndActions.set(true);
            }
         }
         else
         {	// Return that the symbology does not handle this request
            status = -15L;
         }
      }
      return (status);
   }
   @Override
   public boolean isReady()
   {
      return(false);
   }

   /**
    * Loads or creates the config under the same key scheme as saveConfig; a fresh document is
    * seeded with all symbologies enabled.
    */
   @Override
   public long increment()
   {
      long status = 0L;
      String[] key=null;
      if (Status.isSuccess(0L))
         key = new String[1];

      if (Status.isSuccess(0L))
      {
         status = Buffers.allocate(key, 2048);
      }
   
      if (Status.isSuccess(status))
      {
         key[0] = key[0] +  path;
      }

      // Add xml object to config object within file
      if (Status.isSuccess(status))
      {
         status = device.load(key[0], getKey(), configXml);
      }

      // Status 5 means the config was newly created
      if (Status.isSuccess(status) && (status == 5))
      {
         if (Status.isSuccess(status))
         {
            // Set initial enabled/active symbology settings
            status = enableSymbologies();
         }
      }
      return status;
   }

   /**
    * Handles set requests for target 7798788; besides transactionId it copies the four
    * request-history fields so the requester can correlate the acknowledgement.
    */
   @Override
   public long execute(ParserState p_reqState, int ulProcessFlags, Flag p_fEndActions, ParserState[] p_rspState)
   {
      long status;
      // Validate parameters
      // Validate buffer pointers
      status = ((p_fEndActions != null) && (p_rspState != null)) ? 0L : -18L;

      // Verify symbology is identified as the correct recipient
      if (Status.isSuccess(status))
      {
         if (p_reqState.message.target == 7798788)
         {
            // Forward the value change request to the symbology list
            if (Status.isSuccess(status))
            {
               status = writeSettings(p_reqState.message.settings, p_rspState);
            }

            if (Status.isSuccess(status))
            {
               // Copy the request history into the response
               p_rspState[0].header.history.nameSpace = p_reqState.header.history.nameSpace;
               p_rspState[0].header.history.requestId = p_reqState.header.history.requestId;
               p_rspState[0].header.history.requestOrder = p_reqState.header.history.requestOrder;
               p_rspState[0].header.history.requesterId = p_reqState.header.history.requesterId;
               // Apply identifier of request to the response
               p_rspState[0].message.transactionId = p_reqState.message.transactionId;
               // Indicate successful processing of action
               p_fEndActions.set(true);
            }
         }
         else
         {	// Return that the symbology does not handle this request
            status = -15L;
         }
      }
      return (status);
   }

   // Write xml device default data
   protected long enableSymbologies()
   {
      Node[] p_nListOfSymbologies = new Node[1];
      Node[] p_nItem = new Node[1];
      String p_strValueR = "";
      long status = 0L;

      int symbolId = 1;

      // Get Node of list of symbologies
      if (Status.isSuccess(status))
         status = openSymbologiesNode(p_nListOfSymbologies);

      // Add an enabled entry for every symbology id
      for (symbolId = 1; symbolId < 48; symbolId++)
      {
         // convert int to string
         p_strValueR = Integer.toString(symbolId);

         // Add the symbology node
         if (Status.isSuccess(status))
            status = device.addChild(p_nListOfSymbologies[0], itemTag, p_strValueR, p_nItem);

         // Mark the symbology as enabled
         if (Status.isSuccess(status))
            status = device.addAttribute(p_nItem[0], statusTag,	trueValue);
      }

      // Update the XML file with the requested set of symbologies
      if (Status.isSuccess(status))
         status = saveConfig();
      return (status);
   }

   /**
    * Initializes the base state, then stores the guid; any failure calls reset so a
    * half-initialized actor is torn down before the status is returned.
    */
   public long initializeDevice(String p_strFile, long ulDeviceType, String p_guid)
   {
      String[] _p_guid = new String[1];
      long status = Diagnostics.check((super.init(p_strFile,ulDeviceType)),"super.Initialize(fileName,ulDeviceType)");
         // Copy guid
         if (Status.isSuccess(status))
         {
            status = GuidGenerator.storeString(_p_guid,p_guid);
         }
         // Store guid
         if (Status.isSuccess(status))
         {
            this.guid=_p_guid[0];
         }

	      if (!Status.isSuccess(status))	{	reset();	}
	      return status;}
}
