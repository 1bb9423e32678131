/*
 * Polls the ECU for pack totals and per-cell voltage, resistance, open-cell voltage and shunting,
 * and keeps them in a CellTable that is passed to pulseUpdate. start works out which 12-cell chips
 * hold populated cells, sends the first round of reads and asks for the cell broadcast ID. update
 * repeats reads on a cycle, and parseMessage decodes the replies into the table. If the broadcast
 * ID reply matches the active interface, the mode stops its own cell polling, filters on that ID,
 * and parseCanbusMessage decodes the broadcast frames instead. The table and the chip list exist
 * only after start, and the parse methods rely on them.
 */
package scanner.ScannerModes;

import canbus.CanbusMessage;

import java.util.Vector;

import obd2.OBD2Message;

import scanner.ScannerMode;

public class ScannerLiveCellsMode extends ScannerMode
{

   /**
    * Created in start with maxCellNumber slots; every parse path writes into it, so replies must
    * not be parsed before start has run.
    */
   private CellTable cellTable;
   /**
    * One entry per cell in cell order. start counts a cell as populated only when its entry equals
    * 1, while parseMessage accepts any non-zero entry. Cells beyond the list's size count as
    * unpopulated.
    */
   private Vector<Integer> cellsPopulated;
   /**
    * Indices of chips (cell index / 12) that hold at least one populated cell, in ascending order
    * with no duplicates. Its first and last entries mark the start and end of a polling round in
    * parseMessage.
    */
   private Vector<Integer> chipsUsed;
   /**
    * Wall-clock times at which replies for the first and the last used chip arrive.
    */
   long startTime = 0;
   long stopTime = 0;


	/**
	 * Expects the per-cell 0/1 list in the form ScannerPopulatedMode passes to finish. A null
	 * argument leaves cellsPopulated null, which makes start finish at once.
	 */
	public ScannerLiveCellsMode(Object obj)
   {
		if (obj != null)
      {
         cellsPopulated = (Vector<Integer>)obj;
      }
      else
      {
         System.out.println("ERROR: INVALID POP DATA");
      }
	}


//-----------------------------------------------------------------------------------
// Start Function, Stores Chip IDs, Initializes Cell Table, Requests Pack Data
	@Override
	public void start()
   {
      int chipNum = 0;

      if(cellsPopulated == null)
      {
			finish();
			return;
		}

      chipsUsed = new Vector<Integer>();


      //Look through the populated list to see which chips are used
      for(int i=0; i<maxCellNumber; i++)
      {
			// Twelve cells per chip, so cell 25 belongs to chip 2.
			chipNum = i / 12;

         // Cells past the end of the list are skipped rather than read, so a short list simply
         // yields fewer chips.
         if(cellsPopulated.size() > i && cellsPopulated.get(i) == 1)
         {
            if (chipsUsed.contains(chipNum) == false)
            {
               chipsUsed.add(chipNum);
            }
         }
      }

      // Sized from maxCellNumber, so setMaxCellNumber takes effect only if it is called before
      // start.
      cellTable = new CellTable(maxCellNumber);

      //Pack SOC
   	obd2Handler.transmitMessage(new OBD2Message
               (obd2Handler.getDefaultEcuID(), 0,0x22,0xF00F,""),false);

      //Pack CCL
   	obd2Handler.transmitMessage(new OBD2Message
               (obd2Handler.getDefaultEcuID(), 0,0x22,0xF00A,""),false);
     //Pack DCL
   	obd2Handler.transmitMessage(new OBD2Message
               (obd2Handler.getDefaultEcuID(), 0,0x22,0xF00B,""),false);

      //Get Pack Relay Status
   	obd2Handler.transmitMessage(new OBD2Message(
                obd2Handler.getDefaultEcuID(),0,0x22,0xF004,""),false);

      //Get Pack Current
   	obd2Handler.transmitMessage(new OBD2Message(
                obd2Handler.getDefaultEcuID(),0,0x22,0xF00C,""),true);

      //Get Pack Voltage
   	obd2Handler.transmitMessage(new OBD2Message(
                obd2Handler.getDefaultEcuID(),0,0x22,0xF00D,""),true);


      // Each used chip gets three reads at PID base plus chip index. For example, chip 3 gives
      // 0xF103, 0xF203 and 0xF303, which parseMessage maps to cell voltage, resistance with
      // shunting, and open-cell voltage.
      for(int i=0; i<chipsUsed.size(); i++)
      {
			Integer chipNum2 = chipsUsed.get(i);
			OBD2Message obd2Message = new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,chipNum2+0xF100,"");

			obd2Message.setMatchPidResponse(true);
			obd2Handler.transmitMessage(obd2Message,true);

			obd2Message = new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22, chipNum2+0xF200,"");
			obd2Message.setMatchPidResponse(true);
			obd2Handler.transmitMessage(obd2Message,false);

			obd2Message = new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22, chipNum2+0xF300,"");
			obd2Message.setMatchPidResponse(true);
			obd2Handler.transmitMessage(obd2Message,false);
		}

      //Request the cell broadcast ID
		obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB2,0x02,""),false);
	}




   /**
    * Counts update calls between full polls; it runs from 0 to 4.
    */
   private int updateCounter = 0;
   /**
    * Set once a usable cell broadcast ID arrives. From then on update sends nothing and per-cell
    * data comes from parseCanbusMessage.
    */
   private boolean passivePolling = false;
//-----------------------------------------------------------------------------------
// Update Function
	@Override
	public void update()
   {
      // Each active cycle reads CCL, DCL and balancing status (0xB2/0x06, whose answer
      // parseMessage handles under mode 0xF2).
      if(passivePolling == false)
      {
         //Get Pack CCL, DCL
     	    obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00A,""),false);
    	    obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00B,""),false);

         obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB2,0x06,""),false);

         // SOC, relay status and the per-chip resistance and open-cell reads go out only on every
         // fifth call, when the counter has reached 4. Cell voltages (0xF1xx) are requested only
         // in start.
         if(updateCounter >= 4)
         {
            //Pack SOC
     	      obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00F,""),false);
            //Get Pack Relay Status
     	      obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF004,""),false);


            for(int i=0; i<chipsUsed.size(); i++)
            {
               Integer chipNum2 = chipsUsed.get(i);

               OBD2Message obd2Message2 = new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22, chipNum2+0xF200,"");
               obd2Message2.setMatchPidResponse(true);
               obd2Handler.transmitMessage(obd2Message2,false);

               OBD2Message obd2Message3 = new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22, chipNum2+0xF300,"");
               obd2Message3.setMatchPidResponse(true);
               obd2Handler.transmitMessage(obd2Message3,false);
            }

            updateCounter = 0;
         }
         else
         {
            updateCounter++;
         }
      }
	}


//-----------------------------------------------------------------------------------
// Parse MEssage
	@Override
	public void parseMessage(OBD2Message obd2Message)
   {
      int chipNum = 0;
      int relayStatus = 0;

      String mesgBuffer = "";
      // Mode 0x62 carries the answers to the 0x22 reads, and the branch is picked by PID. Most
      // values are read from the string buffer as four hex digits, that is 16 bits.
      if (obd2Message.getMode() == 0x62)
      {
         // Pack DCL
         if(obd2Message.getPid() == 0xF00B)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            cellTable.setPackDcl(Integer.parseInt(mesgBuffer.substring(0,4),16));
         }
         // Pack CCL
         else if(obd2Message.getPid() == 0xF00A)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            cellTable.setPackCcl(Integer.parseInt(mesgBuffer.substring(0,4),16));
         }
         // Pack Relay Status
         else if(obd2Message.getPid() == 0xF004)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            // Relay status may come as one or two bytes: a four-digit buffer is read as 16 bits,
            // anything else from its first byte only.
            if (mesgBuffer.length() == 4)
            {
               relayStatus = Integer.parseInt(mesgBuffer.substring(0,4),16);
            }
            else
            {
               relayStatus = Integer.parseInt(mesgBuffer.substring(0,2),16);
            }

            // Bit 0 sets discharge enable, bit 1 charge enable and bit 2 charger safety; for
            // example, 0x05 gives 1, 0 and 1.
            cellTable.setDischargeEnableActive(((relayStatus & 0x01) > 0) ? 1 : 0);
            cellTable.setChargeEnableActive(((relayStatus & 0x02) > 0) ? 1 : 0);
            cellTable.setChargerSafetyActive(((relayStatus & 0x04) > 0) ? 1 : 0);
         }
         // Pack Current
         else if(obd2Message.getPid() == 0xF00C)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            int temp = (Integer.parseInt(mesgBuffer.substring(0,4),16));
            // Sign-extends the 16-bit value to a 32-bit int, so 0xFFF6 becomes -10.
            if ((temp & 0x8000) > 0)
            {
               temp = (temp) | 0xffff0000;
            }

            cellTable.setPackCurrent(temp);
         }
         // Pack Voltage
         else if (obd2Message.getPid() == 0xF00D)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            cellTable.setPackVoltage(Integer.parseInt(mesgBuffer.substring(0,4),16));
      		// A voltage reply also publishes the table, so pack totals go out even when no cell
      		// replies follow.
      		pulseUpdate(cellTable);
         }
         // Pack SOC
         else if (obd2Message.getPid() == 0xF00F)
         {
            mesgBuffer = obd2Message.getStrBuffer();
            // SOC is taken from the first data byte rather than from four hex digits.
            cellTable.setPackSoc(obd2Message.getIntAt(0));
         }
         // Cell Voltages, Resistances, Open Cell Voltages
         else if(obd2Message.getPid() >= 0xF100 && obd2Message.getPid() < 0xF400)
         {
            // The low four PID bits give the chip, so 0xF203 means chip 3, and the PID range picks
            // which table column is written.
            mesgBuffer = obd2Message.getStrBuffer();

			// calculate the chip number
            chipNum = obd2Message.getPid() & 0x000F;

            // start timing
		   	if(chipNum == chipsUsed.firstElement())
            {
   				// A reply for the first used chip stamps the start of a round and one for the last
   				// stamps its end. With a single used chip, the same reply sets both stamps.
   				startTime = System.currentTimeMillis();
			   }
            // stop timing
		   	if(chipNum == chipsUsed.lastElement())
            {
	   		   stopTime = System.currentTimeMillis();
            }

            //iterate through each cell in the chip
            for(int i=0;i<12; i++)
            {
               //Chip by chip, get 16 bit
               if(mesgBuffer.length() >= 4)
               {
                  // Four hex digits per cell. For voltages, 0x8CA0 = 36000 becomes 3.6 V. For
                  // resistances, bit 15 is the shunting flag and the rest is in hundredths, so
                  // 0x81F4 gives 5.00 with shunting on.
                  int voltage = Integer.parseInt(mesgBuffer.substring(0,4),16);


                  int cellNum = (chipNum*12)+i;

                  // The buffer advances only for populated cells inside the table, so successive
                  // values go to the chip's populated cells in order. With cells 12, 13 and 15
                  // populated on chip 1, the third value lands on cell 15.
                  if(cellsPopulated.size() > cellNum && cellsPopulated.get(cellNum) != 0
                     && cellNum < cellTable.cellList.length)
                  {
                   	if((obd2Message.getPid() >= 0xF100) && (obd2Message.getPid() < 0xF200))
                     {

                        cellTable.setCellVoltage(cellNum, (double)voltage/10000.0);



                     }
                     else if(obd2Message.getPid() >= 0xF300 && obd2Message.getPid() < 0xF400 )
                     {
                        cellTable.setOpencellVoltage(cellNum,(double)voltage/10000.0);

                     }
                     else if((obd2Message.getPid() >= 0xF200) && (obd2Message.getPid() < 0xF300))
                     {
                        cellTable.setResistance(cellNum,(double)(voltage & 0x7FFF)/100.0);
                        cellTable.setShunting(cellNum,((voltage & 0x8000) > 0));
                     }

                     //Chop off the front of the string
                     mesgBuffer = mesgBuffer.substring(4);
                  }
               }
            }

            //Notify listeners with the updated table, once the last chip's values are in
            if(chipNum == chipsUsed.lastElement())
            {
               pulseUpdate(cellTable);
            }
      	}
      }
      else if(obd2Message.getMode() == 0xF2)
      {
         if(obd2Message.getPid() == 0x02)
         {
            int tempInterface = 0;
            // Two bytes form the reply value. Bit 11 selects interface 2 when set and 1 when
            // clear, and the low 11 bits are the CAN ID; for example, bytes 0x08 0x23 give
            // interface 2 and ID 0x023.
            cellBcastId = (obd2Message.getIntAt(0) << 8) | obd2Message.getIntAt(1);

            if((cellBcastId & 0x0800) > 0)
            {
               tempInterface = 2;
            }
            else
            {
               tempInterface = 1;
            }

            cellBcastId = cellBcastId & (0x7FF);
            // IDs 0 and 0x7FF are rejected. The switch happens only when setActiveInterface gave a
            // non-zero interface equal to the one in the reply; otherwise active polling
            // continues.
            if(cellBcastId < 2047 && cellBcastId > 0 && activeInterface > 0 && activeInterface == tempInterface)
            {
               obd2Handler.getCandapterPort().setFilter(1,0,cellBcastId,false);

               //Change into passive poll state
               passivePolling = true;
               // Pending polls are dropped before this one-off burst of pack and balancing reads,
               // since per-cell values now come from broadcast frames.
               obd2Handler.abortTx();
               obd2Handler.clearTxBuffer();

               //Get Pack Current
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00C,""),true);

               //Get Pack Voltage
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00D,""),true);

               //Pack SOC
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00F,""),true);

               //Pack CCL
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00A,""),true);
               //Pack DCL
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF00B,""),true);

               //Get Pack Relay Status
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0x22,0xF004,""),true);

               //Get Balancing Status
               obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB2,0x06,""),true);
            }
         }
         else if(obd2Message.getPid() == 0x06)
         {
            // A reply byte of 1 is stored as 2 and anything else as 1, leaving 0 to mean no reply
            // yet.
            cellTable.setBalancing((obd2Message.getIntAt(0) == 1)?2:1);
            cellTable.setBalancingSuspended((obd2Message.getIntAt(1) == 1)?2:1);
         }
      }
	}


//-----------------------------------------------------------------------------------
	@Override
	public void finishedHandler()
   {
      // Resets filter 1, which parseMessage may have pointed at the broadcast ID.
      obd2Handler.getCandapterPort().setFilter(1,0,0,false);
	}

   /**
    * CAN ID of the per-cell broadcast frames; it is meaningful only once passivePolling is true.
    */
   private int cellBcastId = 0;
   /**
    * Interface number compared with the one encoded in the broadcast ID reply; 0 blocks the switch
    * to passive polling.
    */
   private int activeInterface = 0;

//-----------------------------------------------------------------------------------
	@Override
	public void parseCanbusMessage(CanbusMessage canbusMessage)
   {
      int cellres = 0;

      int checksum = 0;

      // Frames are read only after the switch to passive polling, and only when they carry the
      // broadcast ID.
      if(passivePolling && canbusMessage != null && canbusMessage.getId() == cellBcastId)
      {
         // Frame layout: byte 0 is the cell index, bytes 1-2 the cell voltage, bytes 3-4 the
         // resistance with the shunting flag in bit 15, bytes 5-6 the open-cell voltage and byte 7
         // the checksum. Pairs are big-endian and scaled as in parseMessage.
         int cellNum = canbusMessage.getIntAt(0);
         int voltage = (canbusMessage.getIntAt(1)<<8) | canbusMessage.getIntAt(2);
         int opencell = (canbusMessage.getIntAt(5) << 8) | canbusMessage.getIntAt(6);
         cellres = ((canbusMessage.getIntAt(3)<<8) | canbusMessage.getIntAt(4));
         checksum = canbusMessage.getIntAt(7);

         // The checksum is the broadcast ID plus 8 plus bytes 0-6, low byte only. For example, ID
         // 0x023 with bytes summing to 0x1F0 gives 0x21B, so byte 7 must be 0x1B.
         int tempChecksum = cellBcastId + 8;
         for(int j=0; j< 7; j++)
         {
            tempChecksum += canbusMessage.getIntAt(j);
         }


         if((tempChecksum & 0xFF) == checksum)
         {
            // A frame with an out-of-range cell index is not stored, but it still reaches the
            // publish check below.
            if(cellNum >= 0 && cellNum < cellTable.cellList.length)
            {
               cellTable.setCellVoltage(cellNum,(double)voltage/10000.0);
               cellTable.setOpencellVoltage(cellNum,((double)opencell)/10000.0d);
               cellTable.setResistance(cellNum,((double)(cellres & 0x7FFF)/100.0d));
               cellTable.setShunting(cellNum, (cellres & 0x8000) > 0);
            }

            // Only a frame whose cell index is at or past maxCellNumber publishes the table. With
            // 180 cells, a frame for cell 180 is not stored but still triggers pulseUpdate.
            if(cellNum >= maxCellNumber)
            {
               pulseUpdate(cellTable);
            }
         }

      }
	}


   /**
    * Sizes the table and bounds the scan of the populated list; the default of 180 cells is 15
    * chips of 12.
    */
   private int maxCellNumber = 180;

   public void setMaxCellNumber(int setMaxCellNumber)
   {
      maxCellNumber = setMaxCellNumber;
   }

   public void setActiveInterface(int setInterface)
   {
      activeInterface = setInterface;
   }


   //-----------------------------------------------------------------------------------
	public class CellTable
   {

	   /**
	    * The four per-cell arrays share one index space sized in the constructor. The setters and
	    * getters do not range-check, so an index outside it throws ArrayIndexOutOfBoundsException.
	    */
	   public double cellList[];
      public double opencellList[];
      public double intresList[];
      public boolean shuntingList[];

	   /**
	    * Pack values are stored exactly as the setters receive them, without scaling.
	    */
	   public int packVoltage;
      public int packSoc;
      public int packCurrent;
      public int packDcl;
      public int packCcl;

      /**
       * Both stay 0 until a balancing reply arrives, then hold 1 or 2 as set in parseMessage.
       */
      public int balancing;
      public int balancingSuspended;

      /**
       * Each stays -1 until a relay status reply arrives, then holds 0 or 1.
       */
      public int chargeEnableActive = -1;
      public int dischargeEnableActive = -1;
      public int chargerSafetyActive = -1;

      //Table constructor
	   public CellTable(int numCells)
      {
		   //Cell List
		   cellList = new double[numCells];
         opencellList = new double[numCells];
         intresList = new double[numCells];
         shuntingList = new boolean[numCells];

         balancing = 0;
         balancingSuspended = 0;
      }

//----------------------------------------------------------------------------
//Set Functions
//----------------------------------------------------------------------------
      public void setChargeEnableActive(int temp)
      {
         chargeEnableActive = temp;
      }

      public void setDischargeEnableActive(int temp)
      {
         dischargeEnableActive = temp;
      }

      public void setChargerSafetyActive(int temp)
      {
         chargerSafetyActive = temp;
      }

      public void setBalancingSuspended(int tempBal)
      {
         balancingSuspended = tempBal;
      }

      public void setBalancing(int tempBal)
      {
         balancing = tempBal;
      }

      public void setCellVoltage(int tempCellNumber,double voltage)
      {
         // Readings outside 0.2-6.0 V are stored as 0, so a 0 covers both rejected readings and
         // cells never written.
         if(voltage > 6.00 || voltage < 0.200)
            voltage = 0;
         cellList[tempCellNumber] = voltage;
      }

      public void setOpencellVoltage(int tempCellNumber, double voltage)
      {
         if(voltage > 6.00 || voltage < 0.200)
            voltage = 0;
         opencellList[tempCellNumber] = voltage;
      }

      public void setResistance(int tempCellNumber, double intres)
      {
         intresList[tempCellNumber] = intres;
      }

      public void setShunting(int tempCellNumber, boolean shunting)
      {
         shuntingList[tempCellNumber] = shunting;
      }

      public void setPackDcl(int tempMesg)
      {
         packDcl = tempMesg;
      }

      public void setPackCcl(int tempMesg)
      {
         packCcl = tempMesg;
      }

      public void setPackSoc(int tempMesg)
      {
         packSoc = tempMesg;
      }

      public void setPackVoltage(int tempMesg)
      {
         packVoltage = tempMesg;
      }

      public void setPackCurrent(int tempMesg)
      {
         packCurrent = tempMesg;
      }

//----------------------------------------------------------------------------
//Get Functions
//----------------------------------------------------------------------------
      public int getDischargeEnableActive()
      {
         return dischargeEnableActive;
      }

      public int getChargeEnableActive()
      {
         return chargeEnableActive;
      }

      public int getChargerSafetyActive()
      {
         return chargerSafetyActive;
      }

      public int getPackDcl()
      {
         return packDcl;
      }

      public int getPackCcl()
      {
         return packCcl;
      }

      public int getPackSoc()
      {
         return packSoc;
      }

      public int getPackVoltage()
      {
         return packVoltage;
      }

      public int getPackCurrent()
      {
         return packCurrent;
      }

      public int getBalancing()
      {
         return balancing;
      }

      public int getBalancingSuspended()
      {
         return balancingSuspended;
      }

      public boolean getShunting(int tempNum)
      {
         return shuntingList[tempNum];
      }

      public double getCellVoltage(int tempCellNumber)
      {
         return cellList[tempCellNumber];
      }

      public double getOpencellVoltage(int tempCellNumber)
      {
         return opencellList[tempCellNumber];
      }

      public double getResistance(int index)
      {
         return intresList[index];
      }
	}
}
