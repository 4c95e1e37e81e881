[
  {"thumbnail": "http://api.stationhub.example/img/cover1.png", "title": "First Light", "artist": "The Example Band", "voteUp": 82, "voteDown": 18},
  {"thumbnail": "http://api.stationhub.example/img/cover2.png", "title": "Second Wind", "artist": "Sample Singer", "voteUp": 64, "voteDown": 36},
  {"thumbnail": "http://api.stationhub.example/img/cover3.png", "title": "Third Time", "artist": "The Placeholders", "voteUp": 45, "voteDown": 55}
]
