{"list": [
  {"id": 1, "name": "A2 Dortmund Richtung Hannover: 6 km Stau", "street": "A2", "latitude": 51.95, "longitude": 8.2, "type": "stau"},
  {"id": 2, "name": "A1 Bremen Richtung Osnabrück: Baustelle", "street": "A1", "latitude": 52.7, "longitude": 8.4, "type": "baustelle"}
]}
